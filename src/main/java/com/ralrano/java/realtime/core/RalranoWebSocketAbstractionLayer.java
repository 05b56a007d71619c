package com.ralrano.java.realtime.core;

import java.util.Map;

/**
 * A websocket to the realtime server. The connected user's id and name are kept once the server
 * has accepted the connection.
 */
public abstract class RalranoWebSocketAbstractionLayer {

    protected String url;
    protected WebSocketListener webSocketListener;
    /**
     * The connectivity id value, sent under the X-Ralrano-Connectivity-Id header.
     */
    protected String X_RALRANO_CONNECTIVITY_ID;
    private String userId;
    private String userName;

    public RalranoWebSocketAbstractionLayer(String url, WebSocketListener webSocketListener, String connectivityId) {
        this.url = url;
        this.webSocketListener = webSocketListener;
        this.X_RALRANO_CONNECTIVITY_ID = connectivityId;
    }

    /**
     * ConnectorClient.connect reads these right after its wait, so an implementation must set them
     * before calling onConnect.
     */
    public void setUserInformation(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * challengeId is the match id for a match api and null otherwise.
     */
    public abstract void connect(String challengeId);

    public abstract void disconnect();

    public abstract boolean isAlive();

    /**
     * options are the frame headers. They may hold the request id header.
     */
    public abstract void send(String to, String message, Map<String, String> options);
}
