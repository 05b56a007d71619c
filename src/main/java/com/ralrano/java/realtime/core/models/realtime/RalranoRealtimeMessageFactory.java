package com.ralrano.java.realtime.core.models.realtime;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.RalranoMessage;
import com.ralrano.java.realtime.core.models.exception.ExceptionMessage;
import com.ralrano.java.realtime.core.models.realtime.chat.DirectChatMessage;
import com.ralrano.java.realtime.core.models.realtime.chat.MasterMessage;
import com.ralrano.java.realtime.core.models.realtime.chat.MatchChatMessage;
import com.ralrano.java.realtime.core.models.realtime.match.MatchDisconnectMessage;
import com.ralrano.java.realtime.core.models.realtime.match.MatchEndedMessage;
import com.ralrano.java.realtime.core.models.realtime.match.MatchEvent;
import com.ralrano.java.realtime.core.models.realtime.match.MatchJoinedMessage;
import com.ralrano.java.realtime.core.models.realtime.match.MatchStartedMessage;
import com.ralrano.java.realtime.core.models.realtime.webhook.JoinedWebhookMessage;
import com.ralrano.java.realtime.core.models.realtime.webhook.StartedWebhookMessage;
import com.ralrano.java.realtime.core.models.realtime.webhook.WebhookErrorMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a factory for different realtime messages used in ralrano realtime service
 */

@SuppressWarnings("unchecked")
public class RalranoRealtimeMessageFactory {
    /**
     * Maps each message type string to the class used for that message. The map is unmodifiable,
     * so entries cannot be added after class loading.
     */
    private static final Map<String, Class> TYPE_CLASS_MAP = Collections.unmodifiableMap(new HashMap<String, Class>() {
        {
            // If two constants share the same string, the later put silently replaces the earlier
            // entry.
            put(RalranoMessage.EXCEPTION_MESSAGE, ExceptionMessage.class);
            put(RalranoMatchMessage.CHALLENGE_JOINED, MatchJoinedMessage.class);
            put(RalranoMatchMessage.CHALLENGE_STARTED, MatchStartedMessage.class);
            put(RalranoMatchMessage.CHALLENGE_ENDED, MatchEndedMessage.class);
            put(RalranoMatchMessage.CHALLENGE, MatchEvent.class);
            put(RalranoMatchMessage.CHALLENGE_DISCONNECT, MatchDisconnectMessage.class);
            put(RalranoMatchMessage.CHAT, MatchChatMessage.class);
            put(RalranoMatchMessage.DIRECT, DirectChatMessage.class);
            put(RalranoMatchMessage.MASTER, MasterMessage.class);
            put(RalranoMatchMessage.JOINED_WEBHOOK, JoinedWebhookMessage.class);
            put(RalranoMatchMessage.STARTED_WEBHOOK, StartedWebhookMessage.class);
            put(RalranoMatchMessage.WEBHOOK_ERROR, WebhookErrorMessage.class);
        }
    });
    /**
     * Maps each message type string to its kind. Keep its keys the same as TYPE_CLASS_MAP. A type
     * missing here makes getClassType return null even though getClass finds a class.
     */
    private static final Map<String, ClassType> TYPE_TYPE_MAP = Collections.unmodifiableMap(new HashMap<String, ClassType>() {
        {
            // The exception message is the only General type. Every other type here belongs to a
            // match.
            put(RalranoMessage.EXCEPTION_MESSAGE, ClassType.General);
            put(RalranoMatchMessage.CHALLENGE_JOINED, ClassType.Challenge);
            put(RalranoMatchMessage.CHALLENGE_STARTED, ClassType.Challenge);
            put(RalranoMatchMessage.CHALLENGE_ENDED, ClassType.Challenge);
            put(RalranoMatchMessage.CHALLENGE, ClassType.Challenge);
            put(RalranoMatchMessage.CHALLENGE_DISCONNECT, ClassType.Challenge);
            put(RalranoMatchMessage.CHAT, ClassType.Challenge);
            put(RalranoMatchMessage.DIRECT, ClassType.Challenge);
            put(RalranoMatchMessage.MASTER, ClassType.Challenge);
            put(RalranoMatchMessage.JOINED_WEBHOOK, ClassType.Challenge);
            put(RalranoMatchMessage.STARTED_WEBHOOK, ClassType.Challenge);
            put(RalranoMatchMessage.WEBHOOK_ERROR, ClassType.Challenge);
        }
    });

    /**
     * Returns the message class registered for a message type, or null if none is.
     */
    public static Class getClass(String type) {
        return TYPE_CLASS_MAP.get(type);
    }

    /**
     * Returns the class type registered for a message type.
     *
     * @param type Input type of message from which the class type is being looked up.
     * @return the class type, or null if the message type is unknown.
     */
    public static ClassType getClassType(String type) {
        return TYPE_TYPE_MAP.get(type);
    }

    /**
     * Enum class. represents the kind of a realtime message
     */
    public enum ClassType {
        /**
         * General message, not bound to a match.
         */
        General,
        /**
         * Message belonging to a match.
         */
        Challenge
    }
}
