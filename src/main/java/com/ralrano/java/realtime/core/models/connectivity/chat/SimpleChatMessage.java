/*
 * One chat message pushed over the connectivity socket, routed on receipt to one of four
 * ChatListener callbacks by two null checks.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.RalranoListener;

/**
 * A chat message. A group message carries its groupId; a push, sent by the server rather than a
 * user, has no senderId.
 */
public class SimpleChatMessage extends RalranoConnectivityMessage {
    private String deliveryId;
    private String senderId;
    private String groupId;
    private String message;
    /**
     * A primitive, so it reads 0 rather than null when never set.
     */
    private long date;

    public String getDeliveryId() {
        return deliveryId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessage() {
        return message;
    }

    public long getDate() {
        return date;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        // The cast throws ClassCastException when the listener is not a ChatListener.
        ChatListener chatListener = (ChatListener) listener;
        // Example: groupId null with senderId set goes to onChatMessage; groupId set with senderId
        // null goes to onGroupPushMessage.
        if (groupId == null) {
            if (senderId == null) chatListener.onPushMessage(this);
            else chatListener.onChatMessage(this);
        } else {
            if (senderId == null) chatListener.onGroupPushMessage(this);
            else chatListener.onGroupChatMessage(this);
        }
    }
}
