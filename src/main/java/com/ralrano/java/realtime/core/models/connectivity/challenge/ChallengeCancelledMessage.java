/*
 * Carries a single challenge id, and on receipt casts the listener to ChallengeListener and calls
 * onChallengeCanceled with itself. This class declares only a getter for challengeId, with no
 * setter.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;

public class ChallengeCancelledMessage extends RalranoConnectivityMessage {

    private String challengeId;

    public String getChallengeId() {
        return challengeId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        // The cast throws ClassCastException if the given listener is not a ChallengeListener.
        ChallengeListener challengeListener = (ChallengeListener) listener;
        challengeListener.onChallengeCanceled(this);
    }
}
