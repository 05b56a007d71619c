/*
 * A ParamsBase with media type MediaType.video that also carries the clip duration as a double,
 * stored unchanged.
 */
package ir.b;

import app.core.MediaType;

import java.io.File;

public class UploadParams extends ParamsBase {
    private double duration;

    public UploadParams(int width, int height, double duration, File file, String uploadId) {
        super(width, height, file, uploadId, MediaType.video);
        this.duration = duration;
    }

    public double getDuration() {
        return this.duration;
    }
}
