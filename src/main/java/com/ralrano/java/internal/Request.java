/*
 * Single file operations that run by wrapping themselves in a one-item BulkOperation. Delete and
 * rename convert to StorageClient items through toRequest, while BulkUpload reads upload's
 * package-private fields directly. Rename and upload reduce the batch's list result to the string
 * at index 0, in both blocking and callback forms. A failed batch response is passed through as an
 * error of the single-item type.
 */
package com.ralrano.java.internal;

import java.io.File;
import java.util.List;

public interface Request<T> {

    class DeleteRequest implements Request<Void> {

        private final String path;
        private final boolean recursive;

        /**
         * Path and recursive are sent to the server unchanged inside a DeleteItem.
         */
        DeleteRequest(String path, boolean recursive) {
            this.path = path;
            this.recursive = recursive;
        }

        StorageClient.DeleteItem toRequest() {
            return new StorageClient.DeleteItem(path, recursive);
        }

        @Override
        public RalranoResponse<Void> commit() {
            // A one-element BulkDelete, so single and bulk deletes share one code path and one
            // response.
            return new BulkOperation.BulkDelete(this).commit();
        }

        @Override
        public void commitInBackground(RalranoCallBack<Void> callback) {
            new BulkOperation.BulkDelete(this).commitInBackground(callback);
        }
    }

    class RenameRequest implements Request<String> {

        private final String oldPath;
        private final String newPath;

        RenameRequest(String oldPath, String newPath) {
            this.oldPath = oldPath;
            this.newPath = newPath;
        }

        StorageClient.RenameItem toRequest() {
            return new StorageClient.RenameItem(oldPath, newPath);
        }

        @Override
        public RalranoResponse<String> commit() {
            RalranoResponse<List<String>> response = new BulkOperation.BulkRename(this).commit();

            // The batch held exactly this one request, so its result is the first element.
            // A failed response carries no body, so it is copied through as an error.
            if (!response.isSuccessful()) {
                return RalranoResponse.error(response);
            }
            return RalranoResponse.transform(response, new RalranoResponse.ConvertResponseBody<List<String>, String>() {
                @Override
                public String convert(List<String> rawBody) {
                    return rawBody.get(0);
                }
            });
        }

        @Override
        public void commitInBackground(final RalranoCallBack<String> callback) {

            // The adapter repeats commit's logic. On success it takes the first new path;
            // otherwise it turns the list response into a String-typed error, then calls callback.
            new BulkOperation.BulkRename(this).commitInBackground(new RalranoCallBack<List<String>>() {
                @Override
                public void onResponse(RalranoResponse<List<String>> response) {

                    RalranoResponse<String> result;

                    if (response.isSuccessful()) {
                        result = RalranoResponse.transform(response, new RalranoResponse.ConvertResponseBody<List<String>, String>() {
                            @Override
                            public String convert(List<String> rawBody) {
                                return rawBody.get(0);
                            }
                        });
                    } else {
                        result = RalranoResponse.error(response);
                    }

                    callback.onResponse(result);
                }
            });
        }
    }

    class UploadRequest implements Request<String> {

        /**
         * These fields are package-private because BulkUpload.buildParts reads them directly; this
         * class has no toRequest.
         */
        final File file;
        final String path;
        final boolean replacing;

         UploadRequest(File file, String path, boolean replacing) {
            this.file = file;
            this.path = path;
            this.replacing = replacing;
        }

        @Override
        public RalranoResponse<String> commit() {
            RalranoResponse<List<String>> response = new BulkOperation.BulkUpload(this).commit();

            // A failed response carries no body, so it is copied through as an error.
            if (!response.isSuccessful()) {
                return RalranoResponse.error(response);
            }
            // Keeps the first entry of the saved-URL list, since the batch held only this file.
            return RalranoResponse.transform(response, new RalranoResponse.ConvertResponseBody<List<String>, String>() {
                @Override
                public String convert(List<String> rawBody) {
                    return rawBody.get(0);
                }
            });
        }

        @Override
        public void commitInBackground(final RalranoCallBack<String> callback) {
            // Does the same reduction as commit inside the adapter, before the caller's callback
            // is notified.
            new BulkOperation.BulkUpload(this).commitInBackground(new RalranoCallBack<List<String>>() {
                @Override
                public void onResponse(RalranoResponse<List<String>> response) {

                    RalranoResponse<String> result;

                    if (response.isSuccessful()) {
                        result = RalranoResponse.transform(response, new RalranoResponse.ConvertResponseBody<List<String>, String>() {
                            @Override
                            public String convert(List<String> rawBody) {
                                return rawBody.get(0);
                            }
                        });
                    } else {
                        result = RalranoResponse.error(response);
                    }

                    callback.onResponse(result);
                }
            });
        }
    }

    /**
     * Both entry points send the same request: commit returns the outcome, and commitInBackground
     * passes it to the callback.
     */
    RalranoResponse<T> commit();

    void commitInBackground(RalranoCallBack<T> callback);
}
