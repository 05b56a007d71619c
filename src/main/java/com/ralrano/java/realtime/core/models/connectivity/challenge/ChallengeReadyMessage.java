/*
 * Reports that a challenge is ready, exposing ids, an extra message, an address and a
 * MatchParticipant list through getters only, since this class declares no setters. On receipt it
 * casts the listener to ChallengeListener and calls onChallengeReady with itself.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchParticipant;

import java.util.List;

public class ChallengeReadyMessage extends RalranoConnectivityMessage {
    private String matchId;
    private String challengeId;
    private String extraMessage;
    private String address;
    private String realtimeChallengeId;

    /**
     * The participant type comes from the matchmaking package, so a ready challenge shares the
     * participant model used by matchmaking.
     */
    private List<MatchParticipant> participants;

    public String getAddress() {
        return address;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    // The realtime challenge id serves as the match id.
    public String getMatchId() {
        return realtimeChallengeId;
    }

    /**
     * Returns the stored list reference, which is null if the field was never filled.
     */
    public List<MatchParticipant> getParticipants() {
        return participants;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        // Throws ClassCastException if the listener is not a ChallengeListener.
        ChallengeListener challengeListener = (ChallengeListener) listener;
        challengeListener.onChallengeReady(this);
    }
}
