/*
 * Carries an HttpStatusCode for a match and hands itself to a MatchListener's
 * onWebhookErrorMessage when received.
 */
package com.ralrano.java.realtime.core.models.realtime.webhook;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.realtime.core.RalranoMatchMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.MatchListener;

public class WebhookErrorMessage extends RalranoMatchMessage {
    /**
     * Null until setHttpStatus is called.
     */
    private HttpStatusCode httpStatus;

    private String message;

    public HttpStatusCode getHttpStatus() {
        return httpStatus;
    }

    /**
     * Throws ClassCastException for any listener that is not a MatchListener.
     */
    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ((MatchListener) listener).onWebhookErrorMessage(this);
    }

    public void setHttpStatus(HttpStatusCode httpStatus) {
        this.httpStatus = httpStatus;
    }
}
