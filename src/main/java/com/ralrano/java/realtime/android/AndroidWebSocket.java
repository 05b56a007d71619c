/*
 * Adapts a STOMP WebSocket client to the realtime core's socket layer. connect builds the
 * handshake headers and a RalranoStompWebSocket, which forwards its events to the inherited
 * webSocketListener. disconnect, isAlive and send act on that socket. Subclasses supply
 * getExtraHeaders, which the socket reaches through an anonymous override. connect must succeed
 * before the other three are called, since they use the socket field directly.
 */
package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoAuth;
import com.ralrano.java.realtime.android.websocket.RalranoStompWebSocket;
import com.ralrano.java.realtime.android.websocket.StompWebSocketEventHandler;
import com.ralrano.java.realtime.core.RalranoWebSocketAbstractionLayer;
import com.ralrano.java.realtime.core.WebSocketListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public abstract class AndroidWebSocket extends RalranoWebSocketAbstractionLayer {

    private static final String logTag = "RalranoSdk->" + AndroidWebSocket.class.getSimpleName();

    /**
     * Set by each connect; a later connect replaces this reference without disconnecting the
     * earlier socket.
     */
    private RalranoStompWebSocket socket;

    public AndroidWebSocket(String webSocketUrl, WebSocketListener webSocketListener, String connectivityId) {
        super(webSocketUrl, webSocketListener, connectivityId);
    }

    @Override
    public void connect(String challengeId) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // An unparsable url leaves socket unassigned, so no connection is attempted.
            return;
        }
        Map<String, String> requestHeaders = new HashMap<>();
        // The http.agent system property may be unset, which gives a null user-agent value.
        requestHeaders.put("user-agent", System.getProperty("http.agent"));
        requestHeaders.put("Authorization", RalranoAuth.getBearerPlusToken());
        requestHeaders.put("X-Ralrano-Connectivity-Id", X_RALRANO_CONNECTIVITY_ID);
        if (challengeId != null) {
            // The challenge id header is sent only when the caller gives one.
            requestHeaders.put("X-Ralrano-Realtime-Challenge-Id", challengeId);
        }
        socket = new RalranoStompWebSocket(
                uri,
                requestHeaders,
                new StompWebSocketEventHandler() {
                    @Override
                    public void onConnected(String userId, String userName) {
                        // User information is stored before onConnect, so the listener can already
                        // read it.
                        AndroidWebSocket.this.setUserInformation(userId, userName);
                        AndroidWebSocket.this.webSocketListener.onConnect();
                    }

                    @Override
                    public void onDisconnected() {
                        AndroidWebSocket.this.webSocketListener.onDisconnect();
                    }

                    @Override
                    public void onError(Exception e) {
                        AndroidWebSocket.this.webSocketListener.onError(e);
                    }

                    @Override
                    public void onMessage(String message) {
                        AndroidWebSocket.this.webSocketListener.onMessage(message);
                    }
                }) {
            @Override
            public Map<String, String> getExtraHeaders() {
                // Delegates to the subclass, so its headers are fetched each time the socket asks
                // for them instead of being captured once here.
                return AndroidWebSocket.this.getExtraHeaders();
            }
        };
        socket.connect();
    }

    @Override
    public void disconnect() {
        socket.disconnect();
    }

    public abstract Map<String, String> getExtraHeaders();

    @Override
    public boolean isAlive() {
        return socket.isAlive();
    }

    @Override
    public void send(String to, String message, Map<String, String> options) {
        Map<String, String> header = new HashMap<>();
        // Put in first, so an options entry with the same key replaces it.
        header.put("X-Ralrano-Connectivity-Id", X_RALRANO_CONNECTIVITY_ID);
        if (options != null) {
            for (Map.Entry<String, String> entry : options.entrySet()) {
                // entries with a null key or value are skipped
                if (entry.getKey() != null && entry.getValue() != null) {
                    header.put(entry.getKey(), entry.getValue());
                }
            }
        }
        socket.send(to, header, message);
    }

}
