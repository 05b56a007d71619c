/*
 * A callback that receives a single result value on success.
 */
package com.ralrano.java.internal;

interface SuccessCallback<T> {
    void accept(T t);
}
