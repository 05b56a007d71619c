/*
 * Base type for every message on the connectivity channel. It holds the "_type" tags that incoming
 * messages are matched against, plus the raw JSON of each message. RalranoConnectivityApi fills
 * jsonElement after parsing.
 */
package com.ralrano.java.realtime.core;

import com.google.gson.JsonElement;

public abstract class RalranoConnectivityMessage extends RalranoMessage {

    /**
     * These tags are compared with equals to the incoming type string. Dispatch checks
     * MATCH_FOUND_MESSAGE and CHALLENGE_READY_MESSAGE.
     */
    public static String SIMPLE_CHAT_MESSAGE = ".SimpleChatMessage";
    public static String CHAT_GROUP_USER_REMOVED_MESSAGE = ".ChatGroupUserRemovedMessage";
    public static String CHAT_GROUP_USER_JOINED_MESSAGE = ".ChatGroupUserJoinedMessage";
    public static String CHAT_GROUP_USER_LEFT_MESSAGE = ".ChatGroupUserLeftMessage";
    public static String CHAT_GROUP_USER_ADDED_MESSAGE = ".ChatGroupUserAddedMessage";
    public static String CHAT_GROUP_INVITATION_MESSAGE = ".ChatGroupInvitationMessage";
    public static String CHALLENGE_READY_WITHOUT_YOU = ".ChallengeReadyWithoutYou";
    public static String CHALLENGE_READY_MESSAGE = ".ChallengeReadyMessage";
    public static String CHALLENGE_INVITATION = ".ChallengeInvitationMessage";
    public static String CHALLENGE_EXPIRED_MESSAGE = ".ChallengeExpiredMessage";
    public static String CHALLENGE_DECLINED_MESSAGE = ".ChallengeDeclinedMessage";
    public static String CHALLENGE_CANCELLED_MESSAGE = ".ChallengeCancelledMessage";
    public static String CHALLENGE_ACCEPTED_MESSAGE = ".ChallengeAcceptedMessage";
    public static String MATCH_NOT_FOUND_MESSAGE = ".MatchNotFoundMessage";
    public static String MATCH_UPDATE_MESSAGE = ".MatchUpdateMessage";
    public static String MATCH_FOUND_MESSAGE = ".MatchFoundMessage";
    public static String CHALLENGE_IMPOSSIBLE_MESSAGE = ".ChallengeImpossibleMessage";

    /**
     * Raw JSON as received, set after Gson parsing instead of by Gson itself.
     */
    protected JsonElement jsonElement;
}
