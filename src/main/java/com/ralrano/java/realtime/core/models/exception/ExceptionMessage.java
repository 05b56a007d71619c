/*
 * Relays an error reported over the realtime connection to a RealtimeSdkListener. It exposes the
 * held exception's status, code, name, message and timestamp through its own getters.
 */
package com.ralrano.java.realtime.core.models.exception;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;

public class ExceptionMessage extends RalranoConnectivityMessage {
    private RalranoException exception;
    private int status;
    private Integer code;
    private String name;
    private String message;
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

    @Override
    public void onMessageReceived(RalranoListener listener) {
        // Throws ClassCastException for any other listener type, and NullPointerException on the
        // next line if exception is unset.
        RealtimeSdkListener l = (RealtimeSdkListener) listener;
        status = exception.status();
        code = exception.code();
        name = exception.name();
        message = exception.message();
        // Copying finishes before onException is called so the listener reads filled getters;
        // until then they return null or 0.
        timestamp = exception.timestamp();
        l.onException(this);
    }

    public int status() {
        return status;
    }

    public long timestamp() {

        return timestamp;
    }
}
