/*
 * Wraps a list of chat group ids; the getter hands out the held list, not a copy.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import java.util.List;

public class ChatGroupsListResponse {
    private List<String> groupIds;

    public List<String> getGroupIds() {
        return groupIds;
    }
}
