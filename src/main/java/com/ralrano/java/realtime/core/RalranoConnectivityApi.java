/*
 * Turns each message that arrives on the connectivity connection into a typed object and hands it
 * to the listener for its category. notifyMessageReceived asks RalranoConnectivityMessageFactory
 * for the class of the type tag and parses the JSON with the shared Gson. Exception messages go
 * straight to the SDK listener. Other messages are kept only if connectorClient.checkRequestId
 * accepts them, and are then dispatched on the callback executor. Listeners are plain fields set
 * through the setters and read when each dispatch task runs.
 */
package com.ralrano.java.realtime.core;

import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.models.connectivity.RalranoConnectivityMessageFactory;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeReadyMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchFoundMessage;
import com.ralrano.java.realtime.core.models.exception.ExceptionMessage;
import com.google.gson.JsonObject;

/**
 * A Class for CONNECTIVITY API in Ralrano
 */
public abstract class RalranoConnectivityApi extends RalranoApi {
    //CALLBACK RELATED:

    protected MatchmakingListener matchmakingListener;
    protected ChallengeListener challengeListener;
    protected ChatListener chatListener;

    /**
     * The connectivity address comes from the client's global configuration.
     */
    @Override
    public String getServiceUrl() {
        return RalranoClient.getConfig().getConnectivityAddress();
    }


    /**
     * Generate a Real-time match After receiving appropriate message from server.
     * @param matchFoundMessage containing data of started Match
     */
    protected abstract void generateRealtimeMatch(MatchFoundMessage matchFoundMessage);


    /**
     * Generate a Real-time match After receiving appropriate message from server.
     * @param challengeReadyMessage containing data of started Match
     */
    protected abstract void generateRealtimeMatch(ChallengeReadyMessage challengeReadyMessage);


    /**
     * Generates an appropriate connectivity message and notify user about that.
     *
     * @param type        An String representing the type of message.
     * @param messageJson A json object containing whole content of realtime message.
     */
    @Override
    protected void notifyMessageReceived(final String type, final JsonObject messageJson) {
        // A message without a type tag is dropped with no callback.
        if (type != null) {
            final Class clazz = RalranoConnectivityMessageFactory.getClass(type);
            // Exception messages skip the request-id check and the executor, so they reach the SDK
            // listener on the thread that called this method.
            if (clazz == ExceptionMessage.class) {
                ((ExceptionMessage) RalranoRealtimeAndroidApi.gson.fromJson(messageJson, clazz)).onMessageReceived(connectorClient.sdkListener);
            } else {
                //noinspection unchecked
                final RalranoConnectivityMessage cma = (RalranoConnectivityMessage) RalranoRealtimeAndroidApi.gson.fromJson(messageJson, clazz);
                // Keeps the full received JSON on the message alongside the fields Gson filled in.
                cma.jsonElement = messageJson;

                // When checkRequestId returns false, no listener is called.
                if (connectorClient.checkRequestId(messageJson, type)) {
                    // Listener callbacks run on the client's callback executor rather than on the
                    // thread that received the message.
                    RalranoClient.getCallbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only one branch runs. A category whose listener is still null is
                            // ignored, so a message that arrives before its setter is called is
                            // lost.
                            if (RalranoConnectivityMessageFactory.getClassType(type).equals(RalranoConnectivityMessageFactory.ClassType.Matchmaking) && matchmakingListener != null) {
                                if (type.equals(RalranoConnectivityMessage.MATCH_FOUND_MESSAGE)) {
                                    // The realtime match is created before the matchmaking
                                    // listener sees the found message; this only happens while a
                                    // matchmaking listener is set.
                                    generateRealtimeMatch((MatchFoundMessage) cma);
                                }
                                cma.onMessageReceived(matchmakingListener);
                            } else if (RalranoConnectivityMessageFactory.getClassType(type).equals(RalranoConnectivityMessageFactory.ClassType.Challenge) && challengeListener != null) {
                                if (type.equals(RalranoConnectivityMessage.CHALLENGE_READY_MESSAGE)) {
                                    // Here too the match is created before the challenge listener
                                    // is notified.
                                    generateRealtimeMatch((ChallengeReadyMessage) cma);
                                }
                                cma.onMessageReceived(challengeListener);
                            } else if (RalranoConnectivityMessageFactory.getClassType(type).equals(RalranoConnectivityMessageFactory.ClassType.Chat) && chatListener != null) {
                                cma.onMessageReceived(chatListener);
                                // Delivery is acknowledged only after the chat listener has
                                // returned, and only when one is set. sendDelivery posts the
                                // acknowledgement from its own thread.
                                sendDelivery(messageJson.get("deliveryId").getAsString());
                            } else if (RalranoConnectivityMessageFactory.getClassType(type).equals(RalranoConnectivityMessageFactory.ClassType.General) && connectorClient.sdkListener != null) {
                                cma.onMessageReceived(connectorClient.sdkListener);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The new listener is used by any dispatch task that runs after this assignment.
     */
    public void setChallengeListener(ChallengeListener challengeListener) {
        this.challengeListener = challengeListener;
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void setMatchmakingListener(MatchmakingListener matchmakingListener) {
        this.matchmakingListener = matchmakingListener;
    }
}
