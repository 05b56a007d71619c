/*
 * Resolves a connectivity message type string to two things: the model class for that type and the
 * ClassType group it belongs to. Both lookups read static, unmodifiable maps that are built once
 * at class initialization and keyed by the same eighteen constants, so the two maps must be kept
 * in step. The classes in each ClassType group are exactly the parameter types of one listener
 * interface: Challenge with ChallengeListener, Chat with ChatListener, Matchmaking with
 * MatchmakingListener, and General's ExceptionMessage with RealtimeSdkListener.onException.
 */
package com.ralrano.java.realtime.core.models.connectivity;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.RalranoMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeAcceptedMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeCancelledMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeDeclinedMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeExpiredMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeImpossibleMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeInvitationMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeReadyMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeReadyWithoutYou;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatInvitationMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.SimpleChatMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserAddedMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserJoinedMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserLeftMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserRemovedMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchFoundMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchNotFoundMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchUpdateMessage;
import com.ralrano.java.realtime.core.models.exception.ExceptionMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The type Ralrano connectivity message factory.
 */
public class RalranoConnectivityMessageFactory {

    /**
     * The constant TYPE_CLASS_MAP.
     */
    static final private Map<String, Class> TYPE_CLASS_MAP = Collections.unmodifiableMap(new HashMap<String, Class>() {{

        // Each key is a type constant and each value is the class for that type. The double-brace
        // block fills an anonymous HashMap subclass, which unmodifiableMap then wraps, so any
        // later put throws UnsupportedOperationException. If two constants ever held the same
        // string, the later put would replace the earlier class without error.
        put(RalranoMessage.EXCEPTION_MESSAGE, ExceptionMessage.class);
        put(RalranoConnectivityMessage.MATCH_FOUND_MESSAGE, MatchFoundMessage.class);
        put(RalranoConnectivityMessage.MATCH_NOT_FOUND_MESSAGE, MatchNotFoundMessage.class);
        put(RalranoConnectivityMessage.MATCH_UPDATE_MESSAGE, MatchUpdateMessage.class);
        put(RalranoConnectivityMessage.CHALLENGE_INVITATION, ChallengeInvitationMessage.class);
        put(RalranoConnectivityMessage.CHALLENGE_ACCEPTED_MESSAGE, ChallengeAcceptedMessage.class);
        put(RalranoConnectivityMessage.CHALLENGE_READY_MESSAGE, ChallengeReadyMessage.class);
        put(RalranoConnectivityMessage.CHALLENGE_READY_WITHOUT_YOU, ChallengeReadyWithoutYou.class);
        put(RalranoConnectivityMessage.CHALLENGE_EXPIRED_MESSAGE, ChallengeExpiredMessage.class);
        put(RalranoConnectivityMessage.CHALLENGE_CANCELLED_MESSAGE, ChallengeCancelledMessage.class);
        put(RalranoConnectivityMessage.CHALLENGE_IMPOSSIBLE_MESSAGE, ChallengeImpossibleMessage.class);
        put(RalranoConnectivityMessage.CHALLENGE_DECLINED_MESSAGE, ChallengeDeclinedMessage.class);
        put(RalranoConnectivityMessage.SIMPLE_CHAT_MESSAGE, SimpleChatMessage.class);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_ADDED_MESSAGE, UserAddedMessage.class);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_JOINED_MESSAGE, UserJoinedMessage.class);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_LEFT_MESSAGE, UserLeftMessage.class);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_REMOVED_MESSAGE, UserRemovedMessage.class);
        put(RalranoConnectivityMessage.CHAT_GROUP_INVITATION_MESSAGE, ChatInvitationMessage.class);
    }});

    /**
     * The constant TYPE_TYPE_MAP.
     */
    static final private Map<String, ClassType> TYPE_TYPE_MAP = Collections.unmodifiableMap(new HashMap<String, ClassType>() {{
        // Must list the same eighteen keys as TYPE_CLASS_MAP; a key added to only one map makes
        // getClass return a class while getClassType returns null, or the reverse.
        put(RalranoMessage.EXCEPTION_MESSAGE, ClassType.General);
        put(RalranoConnectivityMessage.MATCH_FOUND_MESSAGE, ClassType.Matchmaking);
        put(RalranoConnectivityMessage.MATCH_NOT_FOUND_MESSAGE, ClassType.Matchmaking);
        put(RalranoConnectivityMessage.MATCH_UPDATE_MESSAGE, ClassType.Matchmaking);
        put(RalranoConnectivityMessage.CHALLENGE_INVITATION, ClassType.Challenge);
        put(RalranoConnectivityMessage.CHALLENGE_ACCEPTED_MESSAGE, ClassType.Challenge);
        put(RalranoConnectivityMessage.CHALLENGE_READY_MESSAGE, ClassType.Challenge);
        put(RalranoConnectivityMessage.CHALLENGE_READY_WITHOUT_YOU, ClassType.Challenge);
        put(RalranoConnectivityMessage.CHALLENGE_EXPIRED_MESSAGE, ClassType.Challenge);
        put(RalranoConnectivityMessage.CHALLENGE_CANCELLED_MESSAGE, ClassType.Challenge);
        put(RalranoConnectivityMessage.CHALLENGE_IMPOSSIBLE_MESSAGE, ClassType.Challenge);
        put(RalranoConnectivityMessage.CHALLENGE_DECLINED_MESSAGE, ClassType.Challenge);
        put(RalranoConnectivityMessage.SIMPLE_CHAT_MESSAGE, ClassType.Chat);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_ADDED_MESSAGE, ClassType.Chat);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_JOINED_MESSAGE, ClassType.Chat);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_LEFT_MESSAGE, ClassType.Chat);
        put(RalranoConnectivityMessage.CHAT_GROUP_USER_REMOVED_MESSAGE, ClassType.Chat);
        put(RalranoConnectivityMessage.CHAT_GROUP_INVITATION_MESSAGE, ClassType.Chat);

    }});

    /**
     * Returns Class for a given type.
     *
     * @param type message type
     * @return class
     */
    static public Class getClass(String type) {
        // A plain map lookup. For example, CHALLENGE_DECLINED_MESSAGE yields
        // ChallengeDeclinedMessage.class, while an unknown or null type yields null rather than an
        // exception, so callers must check the result. The raw Class carries no type bound, so the
        // result needs a cast before typed use. Being static with a String parameter, this method
        // overloads Object.getClass() rather than replacing it.
        return TYPE_CLASS_MAP.get(type);
    }

    /**
     * Returns ClassType for a given type.
     *
     * @param type message type
     * @return class type
     */
    static public ClassType getClassType(String type) {
        // Same lookup against TYPE_TYPE_MAP: CHALLENGE_DECLINED_MESSAGE yields Challenge,
        // EXCEPTION_MESSAGE yields General, and an unknown or null type yields null, so a switch
        // on the result needs a null check first.
        return TYPE_TYPE_MAP.get(type);
    }

    /**
     * Groups message types by area: General holds only EXCEPTION_MESSAGE, Matchmaking holds three
     * keys, Chat six and Challenge eight.
     */
    public enum ClassType {
        General,
        Chat,
        Matchmaking,
        Challenge
    }
}
