/*
 * Wraps one challenge id, which this class only reads and never assigns.
 */
package com.ralrano.java.realtime.core.models.connectivity.challenge;

public class ChallengeResponse {
    private String challengeId;

    public String getChallengeId() {
        return challengeId;
    }
}
