/*
 * Carries the id of a challenge that cannot go ahead, held in a single field with a setter and
 * getter. On receipt the message casts the listener to ChallengeListener and passes itself to
 * onChallengeImpossible.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;

public class ChallengeImpossibleMessage extends RalranoConnectivityMessage {

    private String challengeId;

    public String getChallengeId() {
        return challengeId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        // Throws ClassCastException if the listener is not a ChallengeListener.
        ChallengeListener challengeListener = (ChallengeListener) listener;
        challengeListener.onChallengeImpossible(this);
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }
}
