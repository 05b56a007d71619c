/*
 * Reports that the matchmaking request with this requestId found no match. On receipt it calls
 * onMatchNotFound on the listener, which must be a MatchmakingListener.
 */
package com.ralrano.java.realtime.core.models.connectivity.matchmaking;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

public class MatchNotFoundMessage extends RalranoConnectivityMessage {
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchmakingListener) listener).onMatchNotFound(this);
    }
}
