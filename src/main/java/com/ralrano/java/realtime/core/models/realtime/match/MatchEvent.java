/*
 * Carries one user's event in a match: the sender's id, a string-to-string data map and the raw
 * message text. It delivers itself to a MatchListener's onMatchEvent when received.
 */
package com.ralrano.java.realtime.core.models.realtime.match;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.MatchListener;

import java.util.Map;

/**
 * An event sent by a user within a match.
 */

public class MatchEvent extends RalranoMatchMessage {
    private String userId;
    private Map<String, String> data;
    private String message;

    public Map<String, String> getData() {
        return data;
    }

    /**
     * @return the raw message it has received.
     */
    public String getRawMessage() {
        // Backed by the message field that setMessage writes; null until it is set.
        return message;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Throws ClassCastException if the listener is not a MatchListener.
     */
    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onMatchEvent(this);
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
