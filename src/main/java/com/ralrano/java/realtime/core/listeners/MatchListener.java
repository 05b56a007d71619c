/*
 * Declares callbacks for realtime match traffic in three groups: chat (direct, master and match
 * chat), the match lifecycle (joined, started, ended, disconnect and the generic MatchEvent) and
 * webhook results (joined, started and error). None of these classes is a value in the
 * connectivity factory's maps, so no connectivity type key yields them.
 */
package com.ralrano.java.realtime.core.listeners;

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

public interface MatchListener extends RalranoListener {

    void onDirectChatMessage(DirectChatMessage message);

    void onJoinedWebhookMessage(JoinedWebhookMessage message);

    void onMasterMessage(MasterMessage message);

    void onMatchChatMessage(MatchChatMessage message);

    void onMatchDisconnectMessage(MatchDisconnectMessage message);

    void onMatchEndedMessage(MatchEndedMessage message);

    /**
     * MatchEvent is the only parameter type here whose class name lacks the Message suffix, so it
     * is easy to miss when searching for message types.
     */
    void onMatchEvent(MatchEvent message);

    void onMatchJoinedMessage(MatchJoinedMessage message);

    void onMatchStartedMessage(MatchStartedMessage message);

    void onStartedWebhookMessage(StartedWebhookMessage message);

    void onWebhookErrorMessage(WebhookErrorMessage message);
}
