/*
 * Carries the details of an accepted challenge as plain fields filled through setters, and on
 * receipt hands itself to a ChallengeListener. Dispatch goes through onMessageReceived, overridden
 * from RalranoConnectivityMessage, which casts the RalranoListener it is given. The caller must
 * therefore pass a ChallengeListener.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;

import java.util.List;

public class ChallengeAcceptedMessage extends RalranoConnectivityMessage {
    private String challengeId;
    /**
     * This is a boxed Integer, so it stays null when never set, while the long fields waitTime and
     * creationDate default to 0.
     */
    private Integer minPlayer;
    private String challengerId;
    private String acceptedId;
    private long waitTime;
    private long creationDate;
    private List<ChallengedUserInfo> challengedUsers;

    public String getAcceptedId() {
        return acceptedId;
    }

    public String getChallengeId() {
        return challengeId;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are visible through this
     * message.
     */
    public List<ChallengedUserInfo> getChallengedUsers() {
        return challengedUsers;
    }

    public String getChallengerId() {
        return challengerId;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public Integer getMinPlayer() {
        return minPlayer;
    }

    public long getWaitTime() {
        return waitTime;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        // A listener of any other type fails here with ClassCastException before
        // onChallengeAccepted runs.
        ChallengeListener challengeListener = (ChallengeListener) listener;
        challengeListener.onChallengeAccepted(this);
    }

    public void setAcceptedId(String acceptedId) {
        this.acceptedId = acceptedId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setChallengedUsers(List<ChallengedUserInfo> challengedUsers) {
        this.challengedUsers = challengedUsers;
    }

    public void setChallengerId(String challengerId) {
        this.challengerId = challengerId;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setMinPlayer(Integer minPlayer) {
        this.minPlayer = minPlayer;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }
}
