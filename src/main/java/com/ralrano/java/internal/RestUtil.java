/*
 * Bridges Retrofit and the SDK's response types. The execute and toRetrofitCallback families share
 * one flow. A 2xx response has its body converted and is wrapped as a success, and that converted
 * body goes to any success listeners before it is returned or handed to the callback. Non-2xx
 * responses go through parseErrorResponse, and I/O failures through fromThrowable. buildRetrofit
 * and configureHttpClient assemble the HTTP client, converter, callback executor and interceptors
 * from RalranoClient's shared settings.
 */
package com.ralrano.java.internal;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.Timber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Helpers that turn Retrofit calls and responses into RalranoResponse, for both blocking and
 * callback use.
 */
public class RestUtil {

    /**
     * Both shorter overloads end in the three-argument form, with no listeners and a NoConvert
     * converter, so RAW and TRANSFORMED are the same type. The cast gives null a type for the
     * generic call.
     */
    static <T> Callback<T> toRetrofitCallback(final RalranoCallBack<T> callback) {
        return toRetrofitCallback(callback, (List<SuccessCallback<T>>) null);
    }

    static <T> Callback<T> toRetrofitCallback(final RalranoCallBack<T> callback,
                                                                       final List<SuccessCallback<T>> listeners) {
        return toRetrofitCallback(callback, listeners,
                new RalranoResponse.NoConvert<T>());
    }

    static <RAW, TRANSFORMED> Callback<RAW> toRetrofitCallback(
            final RalranoCallBack<TRANSFORMED> callback,
            final List<SuccessCallback<TRANSFORMED>> listeners,
            final RalranoResponse.ConvertResponseBody<RAW, TRANSFORMED> converter) {

        return new Callback<RAW>() {
            @Override
            public void onResponse(Call<RAW> call,
                                    Response<RAW> rawResponse) {

                // Listeners receive the converted body before the callback does, and they run even
                // when callback is null.
                if (rawResponse.isSuccessful()) {
                    RalranoResponse<TRANSFORMED> okResponse =
                            RalranoResponse.success(rawResponse.code(), converter.convert(rawResponse.body()));

                    notifyListeners(okResponse.body(), listeners);

                    if (callback != null) {
                        callback.onResponse(okResponse);
                    }
                } else {
                    // Error responses skip the listeners; only the callback learns of them.
                    if (callback != null) {
                        callback.onResponse(parseErrorResponse(rawResponse));
                    }
                }
            }

            @Override
            public void onFailure(Call<RAW> call, Throwable t) {
                // Transport failures, such as an unknown host or a timeout, are mapped by
                // fromThrowable.
                if (callback != null) {
                    callback.onResponse(fromThrowable(t));
                }
            }
        };
    }

    static Converter.Factory gsonConverterFactory(Gson gson) {
        // A null Gson falls back to a default-configured Gson.
        Gson usableGson = gson == null ? new Gson() : gson;
        return GsonConverterFactory.create(usableGson);
    }

    /**
     * Each null argument falls back to a RalranoClient setting: its shared HTTP client, or a
     * converter built from its Gson.
     */
    static Retrofit buildRetrofit(String baseAddress,
                                           String path,
                                           Converter.Factory converterFactory,
                                           OkHttpClient okHttpClient) {


        // The base URL is baseAddress + path, which Retrofit requires to end with '/'. Callbacks
        // are delivered on RalranoClient's executor.
        return new Retrofit.Builder()
                .client(okHttpClient == null ? RalranoClient.getHttpClient() : okHttpClient)
                .callbackExecutor(RalranoClient.getCallbackExecutor())
                .addConverterFactory(converterFactory == null ? gsonConverterFactory(RalranoClient.getGson()) : converterFactory)
                .baseUrl(baseAddress + path)
                .build();
    }

    static Retrofit buildRetrofit(String baseAddress,
                                           String path,
                                           OkHttpClient okHttpClient) {
        return buildRetrofit(baseAddress, path, null, okHttpClient);
    }

    static <K> RalranoResponse<K> execute(Call<K> call) {
        return execute(call, (List<SuccessCallback<K>>) null);
    }

    static <K> RalranoResponse<K> execute(Call<K> call,
                                                                      List<SuccessCallback<K>> listeners) {
        return execute(call, listeners, new RalranoResponse.NoConvert<K>());
    }

    /**
     * Runs the call on the caller's thread. Only IOException is caught, and it is turned into an
     * error response, so network failures reach the caller as a response object rather than an
     * exception.
     */
    static <RAW, TRANSFORMED> RalranoResponse<TRANSFORMED> execute(Call<RAW> call,
                                                                                          List<SuccessCallback<TRANSFORMED>> listeners,
                                                                                          RalranoResponse.ConvertResponseBody<RAW, TRANSFORMED> converter) {

        Response<RAW> rawResponse;

        try {
            rawResponse = call.execute();
        } catch (IOException io) {
            return fromThrowable(io);
        }

        // Retrofit counts codes 200 through 299 as success; only then is the converter applied.
        if (rawResponse.isSuccessful()) {
            RalranoResponse<TRANSFORMED> okResponse =
                    RalranoResponse.success(rawResponse.code(), converter.convert(rawResponse.body()));
            notifyListeners(okResponse.body(), listeners);
            return okResponse;
        }

        return parseErrorResponse(rawResponse);
    }

    /**
     * Picks the error message from the JSON body: error_description if present; otherwise message,
     * when an exception key exists and message is a primitive; otherwise an empty message. For
     * example, a 400 with {"exception":"X","message":"bad"} yields error(400, "bad"), and an empty
     * body yields error(400) with no message.
     */
    static <TRANSFORMED, RAW> RalranoResponse<TRANSFORMED> parseErrorResponse(Response<RAW> rawResponse) {

        String errorMessage = "";
        int responseCode = rawResponse.code();

        try {
            // string() consumes the error body, so it can only be read once.
            String errorBody = rawResponse.errorBody().string();

            if (StringValidator.isNullOrEmpty(errorBody)) {
                return RalranoResponse.error(responseCode);
            }

            // A body that is not JSON throws JsonParseException, and JSON that is not an object
            // throws IllegalStateException; both are caught below.
            JsonObject errorBodyJson = new JsonParser().parse(errorBody).getAsJsonObject();
            if (errorBodyJson.has("error_description")) {
                errorMessage = errorBodyJson.get("error_description").getAsString();
                return RalranoResponse.error(responseCode, errorMessage);
            }

            if (errorBodyJson.has("exception")) {
                if (errorBodyJson.has("message") && errorBodyJson.get("message").isJsonPrimitive()) {
                    errorMessage = errorBodyJson.get("message").getAsString();
                }
                return RalranoResponse.error(responseCode, errorMessage);
            }

            return RalranoResponse.error(responseCode, errorMessage);
        } catch (IOException | JsonParseException | IllegalStateException ignored) {
            // A parse failure is logged, then reported with the original status code and the fixed
            // message below.
            Timber.tag("REST networking")
                    .log(LogLevel.Error, ignored);
            errorMessage = "Unable to parse error body";
        }
        return RalranoResponse.error(responseCode, errorMessage);
    }

    /**
     * Only UnknownHostException and SocketTimeoutException map to SDK status codes. Any other
     * throwable becomes an unknown response built from it.
     */
    static <K> RalranoResponse<K> fromThrowable(Throwable t) {
        HttpStatusCode statusCode;

        if (t instanceof UnknownHostException) {
            statusCode = HttpStatusCode.InternetAccessProblem;
        } else if (t instanceof SocketTimeoutException) {
            statusCode = HttpStatusCode.Timeout;
        } else {
            return RalranoResponse.unknown(t);
        }

        return RalranoResponse.error(statusCode.code(), t);
    }

    static RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * Interceptors run in the order added: auth, then the version header, then body logging in
     * debug mode only. Because logging comes last, the log shows the headers the first two added.
     */
    static OkHttpClient.Builder configureHttpClient(OkHttpClient.Builder builder) {
        builder.addInterceptor(new AuthInterceptor());

        // adds the SDK version header to every request
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                okhttp3.Request original = chain.request();

                // header() replaces any earlier Sdk-Version value rather than adding a second one.
                okhttp3.Request.Builder requestBuilder = original.newBuilder()
                        .header("Sdk-Version", "0.6.7");

                okhttp3.Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });


        // Debug mode is checked once, while the client is built; changing it later does not add or
        // remove logging on this builder.
        if (RalranoClient.getDebugMode()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Timber.tag("REST networking")
                            .log(LogLevel.Debug, message);
                }
            });

            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        return builder;
    }

    static <K> void enqueue(Call<K> call, final RalranoCallBack<K> callback) {
        // Queues the call with no listeners and no conversion; callback may be null.
        call.enqueue(RestUtil.<K>toRetrofitCallback(callback));
    }

    /**
     * Hands an already built response to the callback, doing nothing when callback is null.
     */
    static <T> void deliverResponse(final RalranoCallBack<T> callback,
                                                               final RalranoResponse<T> ralranoResponse) {

        if (callback != null) {
            callback.onResponse(ralranoResponse);
        }
    }

    /**
     * A null list means no listeners. Listeners run in list order on whichever thread is
     * delivering the result.
     */
    private static <K> void notifyListeners(K body, List<SuccessCallback<K>> listeners) {

        if (listeners != null) {
            for (SuccessCallback<K> listener : listeners) {
                listener.accept(body);
            }
        }
    }

}
