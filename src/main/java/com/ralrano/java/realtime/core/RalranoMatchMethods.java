package com.ralrano.java.realtime.core;

import com.ralrano.java.internal.RalranoResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class that contains all methods for match-API.
 */
public abstract class RalranoMatchMethods extends RalranoMatchApi {

    /**
     * Sends an event to the other participants of the match. A reliable event waits for the
     * server's reply; any other is sent without one.
     *
     * @param name       name of the event, received as the event's raw message
     * @param parameters data of the event
     * @param reliable   whether to wait for the server's reply
     */
    public void sendEvent(String name, Map<String, String> parameters, boolean reliable) {
        final Map<String, Object> body = new HashMap<>();
        // The event name travels as "message" and its parameters as "data", in the same map.
        setApiParamData("message", name, body);
        setApiParamData("data", parameters, body);
        // On the reliable path the response is discarded, not returned. The other path uses
        // sendFast, which logs rather than throws when the socket is closed.
        if (reliable) {
            sendAndReceive("/app/match/event", body, Void.class);
        } else {
            // A sender from getSender with only a destination and body carries no completion
            // handler.
            getSender("/app/match/event", body).sendFast();
        }
    }

    /**
     * A Method that sends a chat message to one participant of the match.
     *
     * @param userId  the participant to receive it
     * @param message the message to be sent
     * @return the Void response
     */
    public RalranoResponse<Void> directToUser(String userId, String message) {
        final Map<String, Object> body = new HashMap<>();
        // The target's id goes with the text, so only that participant receives it.
        setApiParamData("userId", userId, body);
        setApiParamData("message", message, body);
        return sendAndReceive("/app/match/direct", body, Void.class);
    }

    /**
     * A Method that sends a chat message to every participant of the match.
     *
     * @param message the message to be sent
     * @return the Void response
     */
    public RalranoResponse<Void> sendChatToMatch(String message) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("message", message, body);
        return sendAndReceive("/app/match/chat", body, Void.class);
    }

    /**
     * A Method that ends the match with its result.
     *
     * @param winners the participants' ids in ranked order
     * @return the Void response
     */
    public RalranoResponse<Void> sendMatchResult(List<String> winners) {
        final Map<String, Object> body = new HashMap<>();
        // The list keeps its order in the JSON body, so the first id is ranked first.
        setApiParamData("winners", winners, body);
        return sendAndReceive("/app/match/result", body, Void.class);
    }
}
