/*
 * Names the message types that can arrive on a match socket, so an incoming message can be told
 * apart by its type string. The subclasses in this package hand themselves to a MatchListener when
 * received.
 */
package com.ralrano.java.realtime.core;

/**
 * The type constants hold the "_type" values the server sends on a match socket.
 */
public abstract class RalranoMatchMessage extends RalranoMessage {

    public static String CHALLENGE_JOINED = ".MatchJoinedMessage";
    public static String CHALLENGE_STARTED = ".MatchStartedMessage";
    public static String CHALLENGE_ENDED = ".MatchEndedMessage";
    public static String CHALLENGE = ".MatchEvent";
    public static String CHALLENGE_DISCONNECT = ".MatchDisconnectMessage";
    public static String CHAT = ".MatchChatMessage";
    public static String DIRECT = ".DirectChatMessage";
    /**
     * MASTER corresponds to MasterMessage, which carries only a text.
     */
    public static String MASTER = ".MasterMessage";
    public static String JOINED_WEBHOOK = ".JoinedWebhookMessage";
    public static String STARTED_WEBHOOK = ".StartedWebhookMessage";
    public static String WEBHOOK_ERROR = ".WebhookErrorMessage";
}
