/*
 * Batches storage file operations into one authenticated call to StorageClient's API, with a
 * blocking commit and a callback-based commitInBackground for each kind. Each nested class holds a
 * list of Request items and turns them into wire objects just before sending: multipart form parts
 * for uploads, and DeleteItem or RenameItem lists for the others. The bearer token comes from
 * RalranoAuth, and the Retrofit call is handed to RestUtil. Uploads and renames reduce the server
 * body to a list of strings, while deletes return no body.
 */
package com.ralrano.java.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * T is the result type that both commit paths deliver: List<String> for uploads and renames, Void
 * for deletes.
 */
public interface BulkOperation<T> {

    class BulkUpload implements BulkOperation<List<String>> {

        /**
         * Held as given, not copied. The varargs constructor wraps the array with Arrays.asList,
         * so that list is fixed-size and backed by the caller's array.
         */
        private List<Request.UploadRequest> uploadRequests;

        public BulkUpload(List<Request.UploadRequest> uploadRequests) {
            this.uploadRequests = uploadRequests;
        }

        public BulkUpload(Request.UploadRequest... uploadRequests) {
            this(Arrays.asList(uploadRequests));
        }

        /**
         * Builds four form fields for each request, indexed by its position in the list. For two
         * requests the keys run fileItems[0].path, fileItems[0].fileToUpload,
         * fileItems[0].replacing and fileItems[0].extract, then the same four under fileItems[1].
         * The index is what ties each file to its path and flags.
         */
        private List<MultipartBody.Part> buildParts(List<Request.UploadRequest> uploadRequests) {

            List<MultipartBody.Part> multiPart = new ArrayList<>();

            for (int i = 0; i < uploadRequests.size(); i++) {
                Request.UploadRequest upload = uploadRequests.get(i);

                String key = String.format("fileItems[%d].path", i);
                multiPart.add(MultipartBody.Part.createFormData(key, upload.path));

                File file = upload.file;
                // The part body is the whole file under the generic multipart media type. OkHttp
                // reads the file's bytes when the request is written, not here, and the part's
                // filename is the file's own name rather than the target path.
                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                key = String.format("fileItems[%d].fileToUpload", i);
                multiPart.add(MultipartBody.Part.createFormData(key, file.getName(), reqFile));

                key = String.format("fileItems[%d].replacing", i);
                // The flag travels as its string form, "true" or "false".
                multiPart.add(MultipartBody.Part.createFormData(key, String.valueOf(upload.replacing)));
                // extract is always sent as false
                key = String.format("fileItems[%d].extract", i);
                multiPart.add(MultipartBody.Part.createFormData(key, String.valueOf(false)));
            }

            return multiPart;
        }

        @Override
        public RalranoResponse<List<String>> commit() {
            // Runs the upload on the calling thread through RestUtil.execute with no success
            // listeners. The converter keeps only savedUrlsList from the server's UploadResponse.
            List<MultipartBody.Part> multiPart = buildParts(uploadRequests);

            return RestUtil.execute(StorageClient.getApi().uploadFiles(RalranoAuth.getBearerPlusToken(), multiPart),
                    null,
                    new RalranoResponse.ConvertResponseBody<StorageClient.UploadResponse, List<String>>() {
                        @Override
                        public List<String> convert(StorageClient.UploadResponse rawBody) {
                            return rawBody.savedUrlsList;
                        }
                    });
        }

        @Override
        public void commitInBackground(RalranoCallBack<List<String>> callback) {
            List<MultipartBody.Part> multiPart = buildParts(uploadRequests);

            // Uses the same parts and converter as commit, but the call is queued and the result
            // arrives through the callback instead of being returned.
            StorageClient.getApi().uploadFiles(RalranoAuth.getBearerPlusToken(), multiPart)
                    .enqueue(RestUtil.toRetrofitCallback(callback, null, new RalranoResponse.ConvertResponseBody<StorageClient.UploadResponse, List<String>>() {
                        @Override
                        public List<String> convert(StorageClient.UploadResponse rawBody) {
                            return rawBody.savedUrlsList;
                        }
                    }));
        }
    }

    class BulkDelete implements BulkOperation<Void> {

        private List<Request.DeleteRequest> deleteRequests;

        public BulkDelete(List<Request.DeleteRequest> deleteRequests) {
            this.deleteRequests = deleteRequests;
        }

        public BulkDelete(Request.DeleteRequest... deleteRequest) {
            this(Arrays.asList(deleteRequest));
        }

        /**
         * Maps each DeleteRequest to its StorageClient.DeleteItem in list order, into a list
         * presized to the request count.
         */
        private List<StorageClient.DeleteItem> buildRequests() {

            List<StorageClient.DeleteItem> requests = new ArrayList<>(deleteRequests.size());

            for (Request.DeleteRequest deleteRequest : deleteRequests) {
                requests.add(deleteRequest.toRequest());
            }
            return requests;
        }

        @Override
        public RalranoResponse<Void> commit() {
            List<StorageClient.DeleteItem> requests = buildRequests();

            // With no converter, the result carries the Void body exactly as Retrofit returned it.
            return RestUtil.execute(StorageClient.getApi().deleteFiles(RalranoAuth.getBearerPlusToken(), new StorageClient.DeleteRequest(requests)));
        }

        @Override
        public void commitInBackground(RalranoCallBack<Void> callback) {
            List<StorageClient.DeleteItem> requests = buildRequests();

            StorageClient.getApi().deleteFiles(RalranoAuth.getBearerPlusToken(), new StorageClient.DeleteRequest(requests))
                    .enqueue(RestUtil.toRetrofitCallback(callback));
        }
    }

    class BulkRename implements BulkOperation<List<String>> {

        private List<Request.RenameRequest> renameRequests;

        public BulkRename(List<Request.RenameRequest> renameRequests) {
            this.renameRequests = renameRequests;
        }

        public BulkRename(Request.RenameRequest... renameRequest) {
            this(Arrays.asList(renameRequest));
        }

        /**
         * Unlike the delete path, this wraps the items in a StorageClient.RenameRequest here, so
         * both commit methods only pass it on.
         */
        private StorageClient.RenameRequest buildRequest() {
            List<StorageClient.RenameItem> requests = new ArrayList<>(renameRequests.size());

            for (Request.RenameRequest request : renameRequests) {
                requests.add(request.toRequest());
            }

            return new StorageClient.RenameRequest(requests);
        }

        @Override
        public RalranoResponse<List<String>> commit() {
            StorageClient.RenameRequest request = buildRequest();

            // The rename response is read as a StorageClient.PathsRequest, and only its newPaths
            // list is returned. Request.RenameRequest takes the first entry of that list for a
            // single rename.
            return RestUtil.execute(StorageClient.getApi().renameFiles(RalranoAuth.getBearerPlusToken(), request),
                    null, new RalranoResponse.ConvertResponseBody<StorageClient.PathsRequest, List<String>>() {
                        @Override
                        public List<String> convert(StorageClient.PathsRequest rawBody) {
                            return rawBody.newPaths;
                        }
                    });
        }

        @Override
        public void commitInBackground(RalranoCallBack<List<String>> callback) {
            StorageClient.RenameRequest request = buildRequest();

            StorageClient.getApi().renameFiles(RalranoAuth.getBearerPlusToken(), request)
                    .enqueue(RestUtil.toRetrofitCallback(callback, null, new RalranoResponse.ConvertResponseBody<StorageClient.PathsRequest, List<String>>() {
                        @Override
                        public List<String> convert(StorageClient.PathsRequest rawBody) {
                            return rawBody.newPaths;
                        }
                    }));
        }
    }

    /**
     * Blocks until the server answers, then returns either the converted result or an error
     * response built by RestUtil.
     */
    RalranoResponse<T> commit();

    /**
     * Returns at once and hands the outcome, success or failure, to callback. RestUtil's adapter
     * skips a null callback.
     */
    void commitInBackground(RalranoCallBack<T> callback);
}
