/*
 * A pushed invitation to a chat group, naming the group and the inviting user. On receipt it casts
 * the listener to ChatListener and calls onChatInvitationMessage, so the listener given must be a
 * ChatListener.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

public class ChatInvitationMessage extends RalranoConnectivityMessage {
    private String groupId;
    private String inviterId;

    public String getGroupId() {
        return groupId;
    }

    public String getInviterId() {
        return inviterId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((ChatListener) listener).onChatInvitationMessage(this);
    }
}
