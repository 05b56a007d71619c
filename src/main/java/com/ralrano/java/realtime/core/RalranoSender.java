/*
 * Carries one request to the realtime server and, when asked, its reply back. send serializes the
 * parameters with the shared Gson and passes itself to the ConnectorClient under a fresh request
 * id. It then blocks until complete runs or the timeout passes. complete, reachable only from this
 * package, stores the reply, releases the waiting thread and forwards the reply to the optional
 * Completer. sendFast sends with no request id and only logs when the connector is not active.
 */
package com.ralrano.java.realtime.core;

import com.google.gson.JsonObject;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;

import java.io.NotActiveException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One request to the realtime server: the parameters go as the JSON body of a SEND frame to the
 * destination.
 */
public class RalranoSender {

    private final ConnectorClient connectorClient;
    private final String destination;
    private final Map<String, String> headers;
    private final Map<String, Object> params;
    private final Completer completer;
    /**
     * Counted down once, in complete; send waits on it for at most
     * ConnectorClient.TIMEOUT_SECONDS.
     */
    private final CountDownLatch replied = new CountDownLatch(1);
    /**
     * Written by complete and read by send after the latch, which makes the write visible to the
     * waiting thread; it is null until a reply arrives.
     */
    private JsonObject reply;

    public RalranoSender(ConnectorClient connectorClient, String destination, Map<String, String> headers, Map<String, Object> params, Completer completer) {
        this.connectorClient = connectorClient;
        this.destination = destination;
        // Copies the headers so later changes to the caller's map do not reach the frame; null
        // becomes an empty map.
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        this.params = params;
        this.completer = completer;
    }

    /**
     * Sends and waits for the reply.
     *
     * @return the reply, or null when none came in time.
     */
    public JsonObject send() throws NotActiveException {
        // The same id goes to the connector together with this sender and is handed to stopWaiting
        // after the wait ends, whether by reply, timeout or interrupt.
        final String requestId = UUID.randomUUID().toString();
        connectorClient.send(destination, RalranoRealtimeAndroidApi.gson.toJson(params), headers, requestId, this);
        try {
            // The boolean result is ignored: on timeout send falls through and returns whatever
            // reply holds, which is null if complete never ran.
            replied.await(ConnectorClient.TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for callers; the sender then stops waiting as on a
            // timeout.
            Thread.currentThread().interrupt();
        }
        connectorClient.stopWaiting(requestId);
        return reply;
    }

    /**
     * Sends without asking for a reply.
     */
    public void sendFast() {
        try {
            // A null request id asks for no reply; a NotActiveException is logged rather than
            // thrown, so sendFast returns normally either way.
            connectorClient.send(destination, RalranoRealtimeAndroidApi.gson.toJson(params), headers, null, this);
        } catch (NotActiveException e) {
            connectorClient.getPlatformAbstractionLayer().logError("Not Connected", e);
        }
    }

    void complete(JsonObject reply) {
        this.reply = reply;
        // Counted down before the Completer runs, so a blocked send can return while the handler
        // is still working.
        replied.countDown();
        if (completer != null) {
            completer.complete(reply);
        }
    }
}
