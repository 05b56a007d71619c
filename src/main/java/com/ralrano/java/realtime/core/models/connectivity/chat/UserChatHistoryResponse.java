/*
 * Holds a user's chat history as SimpleChatMessage items; get builds an instance from a JSON
 * object through the shared Gson of RalranoRealtimeAndroidApi.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

import com.google.gson.JsonObject;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;

import java.util.List;

public class UserChatHistoryResponse {
    private List<SimpleChatMessage> messages;

    public static UserChatHistoryResponse get(JsonObject json) {
        return RalranoRealtimeAndroidApi.gson.fromJson(json, UserChatHistoryResponse.class);
    }

    public List<SimpleChatMessage> getMessages() {
        return messages;
    }
}
