/*
 * A chat text sent to every participant of a match, with its sender's id. On receipt it calls
 * onMatchChatMessage on the listener, which must be a MatchListener.
 */
package com.ralrano.java.realtime.core.models.realtime.chat;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.MatchListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

public class MatchChatMessage extends RalranoMatchMessage {
    private String senderId;
    private String message;

    public String getSenderId() {
        return senderId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onMatchChatMessage(this);
    }
}
