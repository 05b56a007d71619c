package com.ralrano.java.internal;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * A helper class for fetching APIs of storage services for ralrano
 *
 */
class ObjectStorageClient {

    /**
     * Built on the first getApi call and reused afterwards.
     */
    static ObjectStorageApiDefinition api;


    /**
     * Returns the ObjectStorageApiDefinition for fetching files in ralrano
     *
     * @return the ObjectStorageApiDefinition for fetching files in ralrano
     */
    static ObjectStorageApiDefinition getApi() {
        if (api == null) {
            // The object storage id must be configured before first use. It is captured once into
            // the interceptor.
            init(StringValidator.requireConfigured("X-Ralrano-Object-Storage-Id",
                    RalranoClient.getConfig().getKeyConf().objectStorageId));
        }
        return api;
    }

    /**
     * Initializes the OkHttpClient of this class with needed interceptors and sets the ObjectStorageApiDefinition instance
     *
     * @param objectStorageId storage id to add in header of requests
     */
    private static void init(final String objectStorageId) {
        Interceptor headerAppender = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The bearer token is read on every request, so a new login is picked up without
                // rebuilding the client. The storage id stays fixed.
                return chain.proceed(
                        chain.request().newBuilder().header("X-Ralrano-Object-Storage-Id", objectStorageId)
                                .header("Authorization", RalranoAuth.getBearerPlusToken())
                                .build());
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(headerAppender)
                ;
        // The shared configuration is applied after this class's own settings and interceptor.
        builder = RestUtil.configureHttpClient(builder);

        // Endpoints resolve under "object-storage/" on the configured REST address.
        Retrofit retrofit = RestUtil.buildRetrofit(RalranoClient.getConfig().getRestAddress(),
                "object-storage/",
                builder.build());

        api = retrofit.create(ObjectStorageApiDefinition.class);

    }
}
