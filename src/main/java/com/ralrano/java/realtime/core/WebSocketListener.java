/*
 * Receives a websocket's connect, disconnect and error events and each raw text message.
 */
package com.ralrano.java.realtime.core;

public interface WebSocketListener {
    void onConnect();

    void onDisconnect();

    void onError(Exception e);

    void onMessage(String message);
}
