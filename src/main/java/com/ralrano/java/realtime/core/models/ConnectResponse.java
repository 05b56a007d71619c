/*
 * Pairs a user id with a user name, fixed at construction; there are no setters, so both only read
 * afterwards.
 */
package com.ralrano.java.realtime.core.models;

/**
 * The user the server accepted the connection for.
 */
public class ConnectResponse {
    private String userId;
    private String userName;

    public ConnectResponse(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
