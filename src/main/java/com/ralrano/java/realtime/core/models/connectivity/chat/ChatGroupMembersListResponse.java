/*
 * Wraps a chat group's member ids; the getter returns the held list itself, not a copy.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import java.util.List;

public class ChatGroupMembersListResponse {
    private List<String> members;

    public List<String> getMembers() {
        return members;
    }
}
