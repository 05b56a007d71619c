/*
 * Holds the error fields of a server exception as Gson parses them, read through plain getters.
 */
package com.ralrano.java.realtime.core.models.exception;

import com.google.gson.annotations.SerializedName;

/**
 * Model used for deserializing an exception json in exception messages
 */

public class RalranoException {
    /**
     * Gson fills this from an errorCode or code key; if both are absent it stays null, whereas the
     * int and long fields default to 0.
     */
    @SerializedName(value = "errorCode", alternate = "code")
    private Integer code;
    private String message;
    private String name;
    private int status;
    private long timestamp;

    public Integer code() {
        return code;
    }

    public String message() {
        return message;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public long timestamp() {
        return timestamp;
    }
}
