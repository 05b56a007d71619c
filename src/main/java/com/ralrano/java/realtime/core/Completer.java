package com.ralrano.java.realtime.core;

import com.google.gson.JsonObject;

/**
 * Completion handler of a RalranoSender: gets the server's reply to the request.
 */
public interface Completer {
    /**
     * Receives the whole reply object, with its "_requestId" member still in it.
     */
    void complete(JsonObject reply);
}
