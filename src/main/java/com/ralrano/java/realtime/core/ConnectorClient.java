/*
 * connect is a start-and-wait: it resets the latch and error, asks the api for a socket, and
 * blocks up to TIMEOUT_SECONDS until onConnect, onDisconnect or onError counts the latch down.
 * Pending requests sit in waitingSenders by request id, added by send and removed by a matching
 * reply in checkRequestId or by stopWaiting. The platform layer must be set before an error
 * arrives, since onError logs through it, and connect must run before any socket callback, since
 * each one counts down the latch it creates.
 */
package com.ralrano.java.realtime.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.ConnectResponse;

import java.io.NotActiveException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Owns the websocket of one RalranoApi: connects it, sends requests through it and routes what
 * arrives. A request sent with send() carries the REQUEST_ID_HEADER header; the server echoes it
 * as "_requestId" in its reply, which goes back to the waiting sender. Everything else goes to the
 * api's notifyMessageReceived.
 */
public class ConnectorClient implements WebSocketListener {

    static final String REQUEST_ID_HEADER = "X-Ralrano-Request-Id";
    static final String REQUEST_ID_KEY = "_requestId";
    static final long TIMEOUT_SECONDS = 10;

    private final RalranoApi api;
    /**
     * Concurrent map because send adds senders on the caller's thread while replies may remove
     * them on the socket's callback thread.
     */
    private final Map<String, RalranoSender> waitingSenders = new ConcurrentHashMap<>();
    private PlatformAbstractionLayer platformAbstractionLayer;
    private RalranoWebSocketAbstractionLayer webSocket;
    private CountDownLatch connectLatch;
    private Exception connectError;
    RealtimeSdkListener sdkListener;

    public ConnectorClient(RalranoApi api) {
        this.api = api;
    }

    /**
     * Opens a new websocket to the api's service url and waits until the server accepts it.
     */
    public RalranoResponse<ConnectResponse> connect() {
        // The latch and error are reset first so a new attempt never sees the last one's result.
        connectLatch = new CountDownLatch(1);
        connectError = null;
        RalranoWebSocketAbstractionLayer socket = api.createWebSocket(api.getServiceUrl(), api.getConnectivityId(), this);
        // Only a match api passes its matchId; other apis connect with null.
        socket.connect(api instanceof RalranoMatchApi ? ((RalranoMatchApi) api).matchId : null);
        webSocket = socket;
        try {
            // A timeout gives RequestTimeout (408); with a count of 1, any one of the three
            // callbacks ends the wait.
            if (!connectLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return RalranoResponse.error(HttpStatusCode.RequestTimeout.code());
            }
        } catch (InterruptedException e) {
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), e);
        }
        // Waking up is not success: onDisconnect and onError also count down, so the socket is
        // checked and the error stored by onError, if any, is returned.
        if (!webSocket.isAlive()) {
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), connectError);
        }
        return RalranoResponse.success(new ConnectResponse(webSocket.getUserId(), webSocket.getUserName()));
    }

    public RalranoResponse<Void> disconnect() {
        // Fails with WebSocketNotConnected before any connect or once the socket has died.
        if (webSocket == null || !webSocket.isAlive()) {
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Not Connected");
        }
        webSocket.disconnect();
        return RalranoResponse.success(null);
    }

    public PlatformAbstractionLayer getPlatformAbstractionLayer() {
        return platformAbstractionLayer;
    }

    public void setPlatformAbstractionLayer(PlatformAbstractionLayer platformAbstractionLayer) {
        this.platformAbstractionLayer = platformAbstractionLayer;
    }

    public void setRealtimeSdkListener(RealtimeSdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    /**
     * Tells whether a message is for the listeners. A reply to a request (it carries "_requestId")
     * is not: it is handed to the sender still waiting for it, if any.
     */
    public boolean checkRequestId(JsonObject message, String type) {
        if (!message.has(REQUEST_ID_KEY)) {
            return true;
        }
        // Removing the sender means it is completed once; a second reply with the same id, or one
        // after stopWaiting, is dropped rather than passed to the listeners.
        final RalranoSender sender = waitingSenders.remove(message.get(REQUEST_ID_KEY).getAsString());
        if (sender != null) {
            sender.complete(message);
        }
        return false;
    }

    void send(String destination, String body, Map<String, String> headers, String requestId, RalranoSender sender) throws NotActiveException {
        if (webSocket == null || !webSocket.isAlive()) {
            throw new NotActiveException("websocket is not connected");
        }
        if (requestId != null) {
            // The sender is registered before the frame goes out, so an early reply still finds
            // it; the id header is added to the caller's map, which must be mutable.
            waitingSenders.put(requestId, sender);
            headers.put(REQUEST_ID_HEADER, requestId);
        }
        webSocket.send(destination, body, headers);
    }

    void stopWaiting(String requestId) {
        // After this, a late reply for the id is dropped by checkRequestId.
        waitingSenders.remove(requestId);
    }

    @Override
    public void onConnect() {
        connectLatch.countDown();
    }

    @Override
    public void onDisconnect() {
        // Ends a pending connect wait, which then reports WebSocketNotConnected; the listener is
        // called through RalranoClient's callback executor.
        connectLatch.countDown();
        if (sdkListener != null) {
            RalranoClient.getCallbackExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    sdkListener.onDisconnect();
                }
            });
        }
    }

    @Override
    public void onError(Exception e) {
        // Stored before the countdown so connect, once woken, can return it with the error
        // response.
        connectError = e;
        connectLatch.countDown();
        platformAbstractionLayer.logError("websocket error", e);
    }

    @Override
    public void onMessage(String message) {
        // A message that is not a JSON object throws here.
        final JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        // type stays null when "_type" is absent.
        final String type = json.has("_type") ? json.get("_type").getAsString() : null;
        if (checkRequestId(json, type)) {
            api.notifyMessageReceived(type, json);
        }
    }
}
