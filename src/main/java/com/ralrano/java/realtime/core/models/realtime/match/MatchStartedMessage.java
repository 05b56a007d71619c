/*
 * Marks the start of a match with a start time and forwards itself to a MatchListener's
 * onMatchStartedMessage when received.
 */
package com.ralrano.java.realtime.core.models.realtime.match;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.MatchListener;

/**
 * This message denotes the beginning of a match.
 */

public class MatchStartedMessage extends RalranoMatchMessage {
    /**
     * A long, so it reads 0 rather than null until setStartedDate is called.
     */
    private long startedDate;

    public long getStartedDate() {
        return startedDate;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onMatchStartedMessage(this);
    }

    public void setStartedDate(long startedDate) {
        this.startedDate = startedDate;
    }
}
