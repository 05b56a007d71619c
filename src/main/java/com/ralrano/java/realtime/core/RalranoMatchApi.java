package com.ralrano.java.realtime.core;

import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.ralrano.java.realtime.core.listeners.MatchListener;
import com.ralrano.java.realtime.core.models.exception.ExceptionMessage;
import com.ralrano.java.realtime.core.models.realtime.RalranoRealtimeMessageFactory;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A Class for MATCH API in Ralrano
 */
public abstract class RalranoMatchApi extends RalranoApi {

    protected String matchId;
    protected String address;
    protected MatchListener matchListener;

    /**
     * Generate an appropriate RalranoSender with headers and body for sending message to websocket.
     * @param requestPath a String representing request Path shown from RalranoAPI.
     * @param body a Map containing data for body of the message.
     * @return an appropriate RalranoSender.
     */
    @Override
    protected RalranoSender getSender(final String requestPath, final Map<String, Object> body) {
        // Every match request carries the challenge id header. If matchId is still null, that null
        // goes into the header map.
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-Ralrano-Challenge-Id", matchId);
        return connectorClient.getPlatformAbstractionLayer().getSender(connectorClient,requestPath,headers,body);
    }


    /**
     * Generates an appropriate realtime message and notify user about that.
     *
     * @param type        An String representing the type of message.
     * @param messageJson A json object containing whole content of realtime message.
     */
    @Override
    protected void notifyMessageReceived(final String type, final JsonObject messageJson) {
        // Match messages have no raw JSON attached, unlike connectivity messages.
        if (type != null) {
            final Class clazz = RalranoRealtimeMessageFactory.getClass(type);
            // Exception messages always go to the SDK listener and skip the request id check.
            if (clazz == ExceptionMessage.class) {
                ((ExceptionMessage) RalranoRealtimeAndroidApi.gson.fromJson(messageJson, clazz)).onMessageReceived(connectorClient.sdkListener);
            } else {
                //noinspection unchecked
                final RalranoMatchMessage matchMessage = (RalranoMatchMessage) RalranoRealtimeAndroidApi.gson.fromJson(messageJson, clazz);
                // Only messages accepted by the connector's request id check are dispatched, on
                // the callback executor.
                if (connectorClient.checkRequestId(messageJson, type)) {
                    RalranoClient.getCallbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Match messages of type Challenge go to the match listener, and
                            // General ones go to the SDK listener. Any other type, or a missing
                            // listener, is dropped.
                            if (RalranoRealtimeMessageFactory.getClassType(type).equals(RalranoRealtimeMessageFactory.ClassType.Challenge) && matchListener != null) {
                                matchMessage.onMessageReceived(matchListener);
                            } else if (RalranoRealtimeMessageFactory.getClassType(type).equals(RalranoRealtimeMessageFactory.ClassType.General) && connectorClient.sdkListener != null) {
                                matchMessage.onMessageReceived(connectorClient.sdkListener);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setMatchListener(MatchListener matchListener) {
        this.matchListener = matchListener;
    }
}
