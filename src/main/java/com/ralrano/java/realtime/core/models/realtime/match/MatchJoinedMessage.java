/*
 * Announces that a user joined a match, with that user's id and name and the ids of the connected
 * users. It passes itself to a MatchListener's onMatchJoinedMessage on receipt.
 */
package com.ralrano.java.realtime.core.models.realtime.match;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.MatchListener;

import java.util.List;

/**
 * This message denotes that a user joined the match, along with the users connected to it.
 */

public class MatchJoinedMessage extends RalranoMatchMessage {
    private String userId;
    private String username;
    /**
     * Holds the list passed to setConnectedUserIds, not a copy; null until set.
     */
    private List<String> connectedUserIds;

    public List<String> getConnectedUserIds() {
        return connectedUserIds;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The cast fails with ClassCastException for a listener that is not a MatchListener.
     */
    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onMatchJoinedMessage(this);
    }

    public void setConnectedUserIds(List<String> connectedUserIds) {
        this.connectedUserIds = connectedUserIds;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
