/*
 * Holds the response states of a challenged user, as stored in ChallengedUserInfo.state.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

public enum ChallengeUserState {
    Pending, Accepted, Declined
}
