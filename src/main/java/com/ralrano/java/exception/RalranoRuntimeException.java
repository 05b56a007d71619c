/*
 * An unchecked exception that carries only a detail message.
 */
package com.ralrano.java.exception;

public class RalranoRuntimeException extends RuntimeException {
    public RalranoRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
