/*
 * Describes one pending challenge: its id, name and message, the challenger with metadata, timing
 * values, a minimum player count and the per-user states of challenged users. Every field is set
 * and read directly, with no checks.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import java.util.List;

public class PendingChallengeInfo {
    private String challengeId;
    private String challengeName;
    private String challengerId;
    private String challengeMessage;
    private String challengerMetaData;
    /**
     * This long defaults to 0 when never set, and so does waitTime below.
     */
    private long creationDate;
    private long waitTime;
    /**
     * Being boxed, this stays null when not provided, and unboxing it to int would then throw
     * NullPointerException.
     */
    private Integer minPlayer;
    private List<ChallengedUserInfo> challengedUsers;

    public String getChallengeId() {
        return challengeId;
    }

    public String getChallengeMessage() {
        return challengeMessage;
    }

    public String getChallengeName() {
        return challengeName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<ChallengedUserInfo> getChallengedUsers() {
        return challengedUsers;
    }

    public String getChallengerId() {
        return challengerId;
    }

    public String getChallengerMetaData() {
        return challengerMetaData;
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

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setChallengeMessage(String challengeMessage) {
        this.challengeMessage = challengeMessage;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public void setChallengedUsers(List<ChallengedUserInfo> challengedUsers) {
        this.challengedUsers = challengedUsers;
    }

    public void setChallengerId(String challengerId) {
        this.challengerId = challengerId;
    }

    public void setChallengerMetaData(String challengerMetaData) {
        this.challengerMetaData = challengerMetaData;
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
