/*
 * One participant of a found match: user id, user name and a metaData string, all only read here.
 */
package com.ralrano.java.realtime.core.models.connectivity.matchmaking;

public class MatchParticipant {
    private String userId;
    private String userName;
    private String metaData;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMetaData() {
        return metaData;
    }
}
