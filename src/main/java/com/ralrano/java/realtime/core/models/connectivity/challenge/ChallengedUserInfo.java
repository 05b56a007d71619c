/*
 * Holds one challenged user's id, response state and metadata string as plain mutable fields.
 * Instances are placed in the challengedUsers lists of challenge messages and
 * PendingChallengeInfo.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

public class ChallengedUserInfo {
    private String userId;
    /**
     * This stays null until set, so a fresh instance has no state, not even Pending.
     */
    private ChallengeUserState state;
    private String metaData;

    public String getMetaData() {
        return metaData;
    }

    public ChallengeUserState getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setState(ChallengeUserState state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
