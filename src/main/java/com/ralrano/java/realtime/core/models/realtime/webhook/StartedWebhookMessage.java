/*
 * Carries a single text message and hands itself to a MatchListener's onStartedWebhookMessage when
 * received.
 */
package com.ralrano.java.realtime.core.models.realtime.webhook;

import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.MatchListener;

public class StartedWebhookMessage extends RalranoMatchMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Throws ClassCastException if the listener is not a MatchListener.
     */
    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onStartedWebhookMessage(this);
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
