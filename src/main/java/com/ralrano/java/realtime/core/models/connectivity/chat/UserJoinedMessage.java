/*
 * Tells that a user joined a chat group, giving both ids. On receipt it hands itself to
 * onChatGroupUserJoinedMessage after casting the listener, which must therefore be a ChatListener.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

public class UserJoinedMessage extends RalranoConnectivityMessage {
    private String groupId;
    private String userId;

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((ChatListener) listener).onChatGroupUserJoinedMessage(this);
    }
}
