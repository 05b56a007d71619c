/*
 * Holds one list of PendingChallengeInfo entries, which is read and replaced whole through the
 * getter and setter, without copying or null checks.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

import java.util.List;

public class ActiveChallengesListResponse {
    private List<PendingChallengeInfo> activeChallengeList;

    public List<PendingChallengeInfo> getActiveChallengeList() {
        return activeChallengeList;
    }

    public void setActiveChallengeList(List<PendingChallengeInfo> activeChallengeList) {
        this.activeChallengeList = activeChallengeList;
    }
}
