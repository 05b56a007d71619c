/*
 * Calls named server-side functions over HTTP and returns their reply, either blocking through run
 * or through a callback in runInBackground. Both paths go through postCloudCode, which builds the
 * request body and gets the call from a lazily created Retrofit service. The service and the cloud
 * code id are static and shared by every caller. A successful reply is always read as text first,
 * then kept as is when String was requested or parsed by Gson into the requested class.
 */
package com.ralrano.java.internal;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RalranoCloudCode {

    private static String cloudCodeId;
    /**
     * Stays null until the first getService call builds it; every later call reuses this instance.
     */
    static CloudFunctionApi service;

    /**
     * Handles String bodies only, in both directions; returning null for any other type lets
     * Retrofit try the next registered converter factory.
     */
    static class PlainTextConverterFactory extends Converter.Factory {
        static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (String.class.equals(type)) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        return value.string();
                    }
                };
            }
            return null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            if (String.class.equals(type)) {
                return new Converter<String, RequestBody>() {
                    @Override
                    public RequestBody convert(String input) throws IOException {
                        return RequestBody.create(TEXT_PLAIN, input);
                    }
                };
            }
            return null;
        }
    }

    /**
     * A String argument is sent verbatim, and anything else is serialized with the client's Gson.
     * For example "abc" becomes the body abc with no JSON marker, while a map {a=1} becomes
     * {"a":1} and marks the call as application/json.
     */
    private static Call<ResponseBody> postCloudCode(String functionName, Object parameters) {
        boolean isStringToken = parameters instanceof String;
        RequestBody body = RestUtil.createTextBody(
                isStringToken ? (String) parameters : RalranoClient.getGson().toJson(parameters));
        // Passed first to invokeFunction; it holds "application/json" only for Gson-serialized
        // payloads and stays null for String ones.
        String postParams = null;
        if (!isStringToken) {
            postParams = "application/json";
        }
        // Without login data no bearer token is attached and the auth argument is null.
        String authParams = RalranoAuth.getCurrentLoginData() != null ? RalranoAuth.getBearerPlusToken() : null;
        // The receiver getService() is evaluated before the arguments, so on the first call
        // initService has already set cloudCodeId by the time it is read here.
        return getService().invokeFunction(postParams, authParams, cloudCodeId, functionName, body);
    }

    /**
     * Builds the service on first use from the configured cloud code id, checked by
     * StringValidator.requireConfigured; the id and rest address stay fixed from then on.
     */
    private static CloudFunctionApi getService() {
        if (service == null)
            initService(StringValidator.requireConfigured("Cloudcode-Id", RalranoClient.getConfig().getKeyConf().cloudCodeId));
        return service;
    }

    /**
     * Connect timeout is 15 s and read timeout 10 s, and RestUtil.configureHttpClient adds its own
     * setup before build; requests resolve under cloud-code/ on the configured rest address.
     */
    private static void initService(String cloudCodeId) {
        RalranoCloudCode.cloudCodeId = cloudCodeId;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        service = RestUtil.buildRetrofit(
                RalranoClient.getConfig().getRestAddress(),
                "cloud-code/",
                new PlainTextConverterFactory(),
                RestUtil.configureHttpClient(httpClientBuilder).build()).create(CloudFunctionApi.class);
    }

    /**
     * Runs a cloud function with the given parameters.
     *
     * @param functionName     Cloud function name
     * @param functionParams   Cloud function parameters. Can be a String, otherwise will be converted into Json
     * @param responseType     type to the response
     * @param <T>              type parameter
     * @return The response
     */
    public static <T> RalranoResponse<T> run(String functionName, Object functionParams, Class<T> responseType) {
        try {
            Response<ResponseBody> response = postCloudCode(functionName, functionParams).execute();
            // Any non-2xx status becomes an error response carrying only the status code, and the
            // body is not read.
            if (!response.isSuccessful())
                return RalranoResponse.<T>error(response.code());
            String responseString = response.body().string();
            // This unchecked cast only holds when T is String; for any other type the Gson parse
            // below replaces the value. For example a body of 42 with Integer.class yields 42, and
            // with String.class yields "42".
            T result = (T) responseString;
            if (responseType != String.class)
                result = RalranoClient.getGson().fromJson(responseString, responseType);

            return RalranoResponse.success(response.code(), result);
        } catch (IOException e) {
            // Only I/O failures end up here; a Gson parse error is not caught and reaches the
            // caller.
            return RestUtil.<T>fromThrowable(e);
        }
    }

    /**
     * Runs a cloud function with the given parameters.
     *
     * @param functionName     Cloud function name
     * @param functionParams   Cloud function parameters. Can be a String, otherwise will be converted into Json
     * @param responseType     type to the response
     * @param callback     callback when the response is ready
     * @param <T>              type parameter
     */
    public static <T> void runInBackground(String functionName, Object functionParams, final Class<T> responseType,
                                           final RalranoCallBack<T> callback) {
        postCloudCode(functionName, functionParams).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String responseString = null;
                    try {
                        responseString = response.body().string();
                    } catch (IOException e) {
                        // Return so the callback is not called a second time.
                        callback.onResponse(RestUtil.<T>fromThrowable(e));
                        return;
                    }
                    T result = (T) responseString;
                    if (responseType != String.class)
                        result = RalranoClient.getGson().fromJson(responseString, responseType);
                    callback.onResponse(RalranoResponse.success(response.code(), result));
                } else
                    callback.onResponse(RalranoResponse.<T>error(response.code()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponse(RestUtil.<T>fromThrowable(t));
            }
        });

    }

}
