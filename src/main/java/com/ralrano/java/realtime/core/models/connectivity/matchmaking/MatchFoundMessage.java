/*
 * Reports a matchmaking request that found its match. requestId ties it to the request, matchId
 * names the match and participants lists who is in it. On receipt it casts the listener to
 * MatchmakingListener and calls onMatchFound.
 */
package com.ralrano.java.realtime.core.models.connectivity.matchmaking;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

import java.util.List;

/**
 * The matchmaking request found its match; address is the match server's host, port and path.
 */
public class MatchFoundMessage extends RalranoConnectivityMessage {
    private String requestId;
    private String matchId;
    private String address;
    private List<MatchParticipant> participants;

    public String getRequestId() {
        return requestId;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The held list is returned itself, so changes made by a caller show in this message.
     */
    public List<MatchParticipant> getParticipants() {
        return participants;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchmakingListener) listener).onMatchFound(this);
    }
}
