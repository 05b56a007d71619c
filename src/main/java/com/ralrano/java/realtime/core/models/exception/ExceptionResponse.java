package com.ralrano.java.realtime.core.models.exception;

/**
 * Model used for getting an exception json from the server
 */
public class ExceptionResponse {
    /**
     * Holds the server's error object read from the "exception" key.
     */
    private RalranoException exception;

    public RalranoException getException() {
        return exception;
    }

    public void setException(RalranoException exception) {
        this.exception = exception;
    }
}
