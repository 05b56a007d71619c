/*
 * A match message carrying only a text. On receipt it is passed to onMasterMessage after casting
 * the listener, which must be a MatchListener.
 */
package com.ralrano.java.realtime.core.models.realtime.chat;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.MatchListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

public class MasterMessage extends RalranoMatchMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onMasterMessage(this);
    }
}
