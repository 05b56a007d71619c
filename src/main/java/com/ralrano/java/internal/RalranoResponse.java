/*
 * Carries one result to callbacks: a status code, an optional message, a typed body and a success
 * flag. Static factories build error, success and unknown results. transform maps the body to
 * another type and keeps the code, message and flag. message() falls back to a name derived from
 * the code when no text was stored.
 */
package com.ralrano.java.internal;

import com.ralrano.java.HttpStatusCode;

final public class RalranoResponse<T> {

    public static <T> RalranoResponse<T> error(int code) {
        return error(code, "");
    }

    public static <T> RalranoResponse<T> error(int code, String message) {
        return new RalranoResponse<>(
                code,
                message,
                null,
                false);
    }

    public static <K> RalranoResponse<K> error(int code, Throwable throwable) {
        // A null throwable yields an empty message, which message() later replaces with the code's
        // name; the cast to K is unchecked.
        return (RalranoResponse<K>) error(code, throwable != null ? throwable.getMessage() : "");
    }

    public static <RAW, TRANSFORMED> RalranoResponse<TRANSFORMED>
    error(RalranoResponse<RAW> response) {
        return new RalranoResponse<>(
                response.code(),
                response.message(),
                null, false);
    }

    public static <T> RalranoResponse<Void> makeVoid(RalranoResponse<T> response) {
        // The cast returns the same instance, so the body is still held but typed as Void.
        return (RalranoResponse<Void>) response;
    }

    public static <K> RalranoResponse<K> success(int code, K body) {
        return new RalranoResponse<K>(
                code,
                body,
                true);
    }

    public static <K> RalranoResponse<K> success(K body) {
        return success(HttpStatusCode.Ok.code(), body);
    }

    public static <RAW, TRANSFORMED> RalranoResponse<TRANSFORMED>
    transform(RalranoResponse<RAW> response,
              ConvertResponseBody<RAW, TRANSFORMED> converter) {
        // The converter runs even for failed responses, whose body from the error factories is
        // null, so converters must tolerate null input.
        return new RalranoResponse<>(
                response.code(),
                response.message(),
                converter.convert(response.body()),
                response.isSuccessful());
    }

    public static <K> RalranoResponse<K> unknown() {
        return unknown(null);
    }

    public static <T> RalranoResponse<T> unknown(Throwable throwable) {
        // The message stays null when the throwable is null or its message is empty, so message()
        // falls back to the Unknown code's name.
        return new RalranoResponse<>(
                HttpStatusCode.Unknown.code(),
                throwable == null ? null : !StringValidator.isNullOrEmpty(throwable.getMessage()) ?
                        throwable.getMessage() :
                        null,
                null,
                false);
    }

    private int code;

    private String message;

    private T body;

    private boolean successful;

    private RalranoResponse(int code, String message, T body, boolean successful) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.successful = successful;
    }

    private RalranoResponse(int code, T body, boolean successful) {
        this(code, null, body, successful);
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String message() {
        // An empty or null message is treated as absent, for example error(code) stores "" and
        // this returns the enum name found for that code.
        return StringValidator.isNullOrEmpty(message) ?
                HttpStatusCode.getErrorByCode(code).name() :
                message;
    }

    public interface ConvertResponseBody<T, K> {
        K convert(T response);
    }

    /**
     * Identity converter: transform with it copies code, message, flag and the same body
     * reference.
     */
    public final static class NoConvert<T> implements ConvertResponseBody<T, T> {
        @Override
        public T convert(T response) {
            return response;
        }
    }
}
