/*
 * Invites users to a challenge by carrying the challenge id, the challenger id and the ids of the
 * challenged users. On receipt it casts the listener to ChallengeListener and calls
 * onChallengeInvitation with itself.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;

import java.util.List;

public class ChallengeInvitationMessage extends RalranoConnectivityMessage {

    private String challengeId;
    private String challengerId;
    /**
     * This holds plain user id strings, unlike the accepted and declined messages, which hold
     * ChallengedUserInfo objects with a state per user.
     */
    private List<String> challengedUsers;

    public String getChallengeId() {
        return challengeId;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this message.
     */
    public List<String> getChallengedUsers() {
        return challengedUsers;
    }

    public String getChallengerId() {
        return challengerId;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        ChallengeListener challengeListener = (ChallengeListener) listener;
        challengeListener.onChallengeInvitation(this);
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setChallengedUsers(List<String> challengedUsers) {
        this.challengedUsers = challengedUsers;
    }

    public void setChallengerId(String challengerId) {
        this.challengerId = challengerId;
    }
}
