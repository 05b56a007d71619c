package com.ralrano.java.internal;

import java.io.File;

/**
 * Utility class for uploading, deleting and renaming files
 */
public class RalranoFile {

    /**
     * Upload file to the default address
     * @param file the file
     * @return request
     * @see #beginUpload(File, String)
     */
    public Request.UploadRequest beginUpload(File file) {
        // The default address comes from defaultUploadAddress(), which is the root "/" unless a
        // subclass overrides it.
        return beginUpload(file, defaultUploadAddress());
    }

    /**
     * @param file the file
     * @param uploadAddress destination address
     * @return request
     * @see #beginUpload(File, String, boolean)
     */
    public Request.UploadRequest beginUpload(File file, String uploadAddress) {
        // Existing files at the destination are not overwritten by default.
        return beginUpload(file, uploadAddress, false);
    }

    /**
     * Create a new UploadRequest for given file
     * @param file the file to upload
     * @param uploadAddress destination address
     * @param overwrite overwrite
     * @return request
     */
    public Request.UploadRequest beginUpload(File file, String uploadAddress, boolean overwrite) {
        // This only builds the request object; this method itself makes no network call.
        return new Request.UploadRequest(file, uploadAddress, overwrite);
    }

    /**
     * Create a new DeleteRequest
     * @return request
     */
    public Request.DeleteRequest beginDelete(String address, boolean isDir) {
        return new Request.DeleteRequest(address, isDir);
    }

    /**
     * Create a new RenameRequest
     * @return request
     */
    public Request.RenameRequest beginRename(String address, String newName) {
        return new Request.RenameRequest(address, newName);

    }

    /**
     * Protected so that subclasses can choose a different default upload destination.
     */
    protected String defaultUploadAddress() {
        return "/";
    }
}
