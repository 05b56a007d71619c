/*
 * Carries the winners of a finished match and hands itself to a MatchListener's
 * onMatchEndedMessage when received.
 */
package com.ralrano.java.realtime.core.models.realtime.match;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.MatchListener;

import java.util.List;

/**
 * This message marks the end of a match and winners in match.
 */

public class MatchEndedMessage extends RalranoMatchMessage {
    private List<String> winners;

    public List<String> getWinners() {
        return winners;
    }

    /**
     * The cast throws ClassCastException if the listener is not a MatchListener.
     */
    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onMatchEndedMessage(this);
    }

    /**
     * Stores the given list itself, so later changes to it show through getWinners.
     */
    public void setWinners(List<String> rankedUserList) {
        this.winners = rankedUserList;
    }
}
