/*
 * Common width, height, file, upload id and media type for an upload; subclasses fix the media
 * type.
 */
package ir.b;

import app.core.MediaType;
import ir.dalnera.StringHasher;

import java.io.File;

public abstract class ParamsBase {
    private int height;
    private MediaType mediaType;
    private File file;
    private int width;
    private String uploadId;

    public ParamsBase(int width, int height, File file, String uploadId, MediaType mediaType) {
        this.width = width;
        this.height = height;
        this.file = file;
        // A null upload id is replaced by StringHasher.uniqueId(), the current time in
        // milliseconds as text, so every instance has one.
        this.uploadId = uploadId == null ? StringHasher.uniqueId() : uploadId;
        this.mediaType = mediaType;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public File getFile() {
        return this.file;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public String getUploadId() {
        return uploadId;
    }
}
