/*
 * Mirrors the accepted-challenge message field for field, except that it holds declinedId. On
 * receipt it casts the listener to ChallengeListener and calls onChallengeDeclined with itself.
 * All fields are filled through setters, with no validation.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import com.ralrano.java.realtime.core.RalranoConnectivityMessage;
import com.ralrano.java.realtime.core.listeners.RalranoListener;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;

import java.util.List;

public class ChallengeDeclinedMessage extends RalranoConnectivityMessage {
    private String challengeId;
    /**
     * This is a boxed Integer, so it reads as null until set, whereas waitTime and creationDate
     * read as 0.
     */
    private Integer minPlayer;
    private String challengerId;
    private String declinedId;
    private long waitTime;
    private long creationDate;
    private List<ChallengedUserInfo> challengedUsers;

    public String getChallengeId() {
        return challengeId;
    }

    /**
     * Hands out the stored list reference, not a copy.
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

    public String getDeclinedId() {
        return declinedId;
    }

    public Integer getMinPlayer() {
        return minPlayer;
    }

    public long getWaitTime() {
        return waitTime;
    }

    @Override
    protected void onMessageReceived(RalranoListener listener) {
        // The cast throws ClassCastException for a listener of any other type, so
        // onChallengeDeclined is never reached.
        ChallengeListener challengeListener = (ChallengeListener) listener;
        challengeListener.onChallengeDeclined(this);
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

    public void setDeclinedId(String declinedId) {
        this.declinedId = declinedId;
    }

    public void setMinPlayer(Integer minPlayer) {
        this.minPlayer = minPlayer;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }
}
