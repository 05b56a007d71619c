package com.ralrano.java.realtime.core.models.connectivity.chat;

import java.util.Map;

/**
 * Online state of each member, keyed by user id.
 */
public class ChatGroupMembersStatusResponse {
    private Map<String, Boolean> membersStatus;

    /**
     * Values are boxed; get on an unknown user id returns null, not false.
     */
    public Map<String, Boolean> getMembersStatus() {
        return membersStatus;
    }
}
