/*
 * Names the user a match disconnect concerns. On receipt it is passed to onMatchDisconnectMessage
 * on the listener, which must be a MatchListener.
 */
package com.ralrano.java.realtime.core.models.realtime.match;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.MatchListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

public class MatchDisconnectMessage extends RalranoMatchMessage {
    private String userId;

    public String getUserId() {
        return userId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onMatchDisconnectMessage(this);
    }
}
