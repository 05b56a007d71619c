/*
 * Drives the STOMP session: connect opens the socket, onOpen sends CONNECT, and onFrame parses
 * each text frame, subscribing and raising onConnected on CONNECTED, passing MESSAGE bodies on and
 * turning ERROR into onError. The connected flag, set after CONNECTED and cleared on close or
 * failure, is what isAlive reports. send, disconnect and the SUBSCRIBE reply all write frames
 * built by frame(); send and disconnect need connect to have run first, since webSocket is only
 * set there.
 */
package com.ralrano.java.realtime.android.websocket;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * STOMP 1.2 over an OkHttp websocket. The extra headers go on the websocket handshake, the
 * connect headers on the CONNECT frame. The server's CONNECTED frame names the user in its
 * "user-id" and "user-name" headers; then every reply and push arrives as a MESSAGE frame of the
 * subscription to USER_DESTINATION.
 */
public class RalranoStompWebSocket {

    public static final String USER_DESTINATION = "/user/queue/messages";
    /**
     * One OkHttpClient is shared by every instance, so all sockets use its connection pool and
     * threads.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    private final URI uri;
    private final Map<String, String> connectHeaders;
    private final StompWebSocketEventHandler handler;
    private WebSocket webSocket;
    /**
     * volatile because OkHttp callbacks set it on their own threads while isAlive may be read from
     * another.
     */
    private volatile boolean connected;

    public RalranoStompWebSocket(URI uri, Map<String, String> connectHeaders, StompWebSocketEventHandler handler) {
        this.uri = uri;
        this.connectHeaders = connectHeaders;
        this.handler = handler;
    }

    /**
     * Empty here; a subclass can override it to add handshake headers.
     */
    public Map<String, String> getExtraHeaders() {
        return new HashMap<>();
    }

    public void connect() {
        final Request.Builder request = new Request.Builder().url(uri.toString());
        for (Map.Entry<String, String> header : getExtraHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        webSocket = httpClient.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                final Map<String, String> headers = new HashMap<>(connectHeaders);
                // The copy leaves the caller's map unchanged; accept-version and host overwrite
                // any caller values of the same name.
                headers.put("accept-version", "1.2");
                headers.put("host", uri.getHost());
                webSocket.send(frame("CONNECT", headers, ""));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onFrame(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with a normal close (1000); onClosed then reports the
                // disconnect.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
                handler.onDisconnected();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // onDisconnected fires only if CONNECTED had arrived; a failure during the
                // handshake is reported through onError alone.
                final boolean wasConnected = connected;
                connected = false;
                // Throwables that are not Exceptions, such as Errors, are wrapped in an
                // IOException.
                handler.onError(t instanceof Exception ? (Exception) t : new IOException(t));
                if (wasConnected) {
                    handler.onDisconnected();
                }
            }
        });
    }

    private void onFrame(String text) {
        // STOMP puts a blank line between headers and body; with none, the whole text is the
        // header block and the body is empty.
        final int end = text.indexOf("\n\n");
        final String[] lines = text.substring(0, end < 0 ? text.length() : end).split("\n");
        final Map<String, String> headers = new HashMap<>();
        // Starts past lines[0], which holds the command.
        for (int i = 1; i < lines.length; i++) {
            final int colon = lines[i].indexOf(':');
            // the first value of a repeated header wins
            if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
                // Example: "message:bad request" gives key message and value "bad request"; a line
                // with no colon or a leading colon is skipped.
                headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        String body = end < 0 ? "" : text.substring(end + 2);
        // Drops the NUL that ends each STOMP frame.
        if (body.endsWith("\0")) {
            body = body.substring(0, body.length() - 1);
        }
        // Any other command, such as RECEIPT, is ignored.
        switch (lines[0].trim()) {
            case "CONNECTED":
                final Map<String, String> subscription = new HashMap<>();
                // A fixed subscription id, since each CONNECTED frame makes the one subscription.
                subscription.put("id", "sub-0");
                subscription.put("destination", USER_DESTINATION);
                webSocket.send(frame("SUBSCRIBE", subscription, ""));
                // Set before onConnected, so isAlive is already true inside the handler.
                connected = true;
                handler.onConnected(headers.get("user-id"), headers.get("user-name"));
                break;
            case "MESSAGE":
                handler.onMessage(body);
                break;
            case "ERROR":
                handler.onError(new IOException(headers.get("message")));
                break;
        }
    }

    private static String frame(String command, Map<String, String> headers, String body) {
        final StringBuilder frame = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null values are left out instead of written as "null".
            if (header.getValue() != null) {
                frame.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            }
        }
        // Example: SEND with destination /a and body x gives "SEND\ndestination:/a\n\nx\0".
        return frame.append('\n').append(body).append('\0').toString();
    }

    public void disconnect() {
        webSocket.send(frame("DISCONNECT", new HashMap<String, String>(), ""));
        // DISCONNECT goes first so the server can end the STOMP session; connected is cleared only
        // when OkHttp reports onClosed or onFailure.
        webSocket.close(1000, null);
    }

    public boolean isAlive() {
        return connected;
    }

    public void send(String destination, Map<String, String> headers, String body) {
        // The caller's headers are copied; destination and content-type override any same-named
        // caller headers, so every body is sent as JSON.
        final Map<String, String> frameHeaders = new HashMap<>(headers);
        frameHeaders.put("destination", destination);
        frameHeaders.put("content-type", "application/json");
        webSocket.send(frame("SEND", frameHeaders, body));
    }
}
