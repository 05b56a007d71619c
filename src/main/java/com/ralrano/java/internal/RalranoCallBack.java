package com.ralrano.java.internal;

/**
 * a generic interface able to handle the response, used for async calls.
 *
 * @param <T> the type of response.
 *
 */
public interface RalranoCallBack<T> {
    /**
     * handles response
     *
     * @param response the response
     */
    void onResponse(RalranoResponse<T> response);
}
