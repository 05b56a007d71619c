/*
 * A ParamsBase whose media type is always MediaType.photo; it adds no fields.
 */
package ir.b;

import app.core.MediaType;

import java.io.File;

public class PhotoUpload extends ParamsBase {
    public PhotoUpload(int width, int height, File file, String uploadId) {
        super(width, height, file, uploadId, MediaType.photo);
    }
}
