/*
 * Wraps the id of a chat group, which this class only reads.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

public class ChatGroupCreationResponse {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }
}
