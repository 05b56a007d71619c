package com.ralrano.java.realtime.core;

import com.ralrano.java.realtime.core.listeners.RalranoListener;

/**
 * Base of every message the realtime server pushes; each subclass hands itself to its listener.
 */
public abstract class RalranoMessage {

    /**
     * This is the "_type" value of an error message, kept on the base class.
     */
    public static String EXCEPTION_MESSAGE = ".ExceptionMessage";

    /**
     * Each subclass casts the listener to its own type. A listener of the wrong kind throws
     * ClassCastException.
     */
    protected abstract void onMessageReceived(RalranoListener listener);
}
