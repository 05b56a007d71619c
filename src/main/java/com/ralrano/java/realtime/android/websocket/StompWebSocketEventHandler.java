/*
 * Callbacks a RalranoStompWebSocket raises for session events and messages.
 */
package com.ralrano.java.realtime.android.websocket;

public interface StompWebSocketEventHandler {
    void onConnected(String userId, String userName);

    void onDisconnected();

    void onError(Exception e);

    void onMessage(String message);
}
