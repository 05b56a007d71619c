/*
 * Carries the id of an expired challenge, which is set and read through a plain setter and getter.
 * On receipt the message casts the listener to ChallengeListener and passes itself to
 * onChallengeExpired.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;

public class ChallengeExpiredMessage extends RalranoConnectivityMessage {

    private String challengeId;

    public String getChallengeId() {
        return challengeId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        // Throws ClassCastException if the listener is not a ChallengeListener.
        ChallengeListener challengeListener = (ChallengeListener) listener;
        challengeListener.onChallengeExpired(this);
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }
}
