package com.ralrano.java.internal;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * A helper class for fetching APIs of storage services for ralrano
 *
 */
class StorageClient {

    /**
     * Built on the first getApi call and reused afterwards.
     */
    static StorageApi api;


    /**
     * Returns the StorageApi for uploading, renaming and deleting files.
     *
     * @return the StorageApi
     */
    static StorageApi getApi() {
        if (api == null) {
            init(StringValidator.requireConfigured("X-Ralrano-Storage-Id",
                    RalranoClient.getConfig().getKeyConf().storageId));
        }
        return api;
    }

    /**
     * Initializes the OkHttpClient of this class with needed interceptors and
     * sets the StorageApi instance
     *
     * @param storageId storage id to add in header of requests
     */
    private static void init(final String storageId) {
        Interceptor headerAppender = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Only the storage id header is added here. Authorization travels per call through
                // StorageApi's token parameters.
                return chain.proceed(chain.request()
                        .newBuilder()
                        .header("X-Ralrano-Storage-Id", storageId)
                        .build());
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(headerAppender)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.MINUTES);
        builder = RestUtil.configureHttpClient(builder);
        // Unlike ObjectStorageClient, this uses the storage host (the "ralrano.storage.address"
        // setting) rather than the configured REST address, with no path prefix.
        Retrofit retrofit = RestUtil.buildRetrofit(
                System.getProperty("ralrano.storage.address", "https://storage.ralrano.com/"),
                "",
                builder.build());
        api = retrofit.create(StorageApi.class);
    }

    /**
     * One file to delete. forced is sent alongside its path.
     */
    static class DeleteItem {

        private String path;
        private boolean forced;

        DeleteItem(String path, boolean forced) {
            this.path = path;
            this.forced = forced;
        }
    }

    static class DeleteRequest {

        @SerializedName("urls")
        List<String> urls;
        @SerializedName("forced")
        List<Boolean> forced;

        /**
         * Splits items into two parallel lists, so urls.get(i) pairs with forced.get(i). E.g. two
         * items give urls [p1, p2] and forced [f1, f2].
         */
        DeleteRequest(List<DeleteItem> items) {
            urls = new ArrayList<>(items.size());
            forced = new ArrayList<>(items.size());
            for (DeleteItem item: items) {
                urls.add(item.path);
                forced.add(item.forced);
            }
        }
    }

    static class RenameItem {

        @SerializedName("pathToRename")
        String path;
        @SerializedName("newFileName")
        String newFileName;

        RenameItem(String path, String newFileName) {
            this.path = path;
            this.newFileName = newFileName;
        }
    }

    static class RenameRequest {
        @SerializedName("items")
        List<RenameItem> items;

        RenameRequest(List<RenameItem> items) {
            // Copies the list, so later changes to the caller's list are not sent.
            this.items = new ArrayList<>(items);
        }
    }

    /**
     * Body returned by a rename, holding the resulting paths.
     */
    static class PathsRequest {
        @SerializedName("newPaths")
        List<String> newPaths;
    }

    static class UploadResponse {
        @SerializedName("savedFilesUrls")
        List<String> savedUrlsList;
    }
}
