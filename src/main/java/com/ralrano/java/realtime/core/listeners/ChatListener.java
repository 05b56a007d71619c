/*
 * Declares callbacks for the six classes that the connectivity factory tags ClassType.Chat: four
 * group membership changes (user added, joined, left and removed), a chat invitation and
 * SimpleChatMessage.
 */
package com.ralrano.java.realtime.core.listeners;

import com.ralrano.java.realtime.core.models.connectivity.chat.ChatInvitationMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.SimpleChatMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserAddedMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserJoinedMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserLeftMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserRemovedMessage;

public interface ChatListener extends RalranoListener {

    void onChatGroupUserAddedMessage(UserAddedMessage message);

    void onChatGroupUserJoinedMessage(UserJoinedMessage message);

    void onChatGroupUserLeftMessage(UserLeftMessage message);

    void onChatGroupUserRemovedMessage(UserRemovedMessage message);

    void onChatInvitationMessage(ChatInvitationMessage message);

    /**
     * This method and the next three all take SimpleChatMessage, which the factory maps from the
     * single SIMPLE_CHAT_MESSAGE key, so the class alone does not tell direct, group, push and
     * group push messages apart.
     */
    void onChatMessage(SimpleChatMessage message);

    void onGroupChatMessage(SimpleChatMessage message);

    void onGroupPushMessage(SimpleChatMessage message);

    void onPushMessage(SimpleChatMessage message);
}
