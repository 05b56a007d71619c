/*
 * Wraps one matchmaking request id, which this class only reads.
 */
package com.ralrano.java.realtime.core.models.connectivity.matchmaking;

public class MatchmakingResponse {
    private String requestId;

    public String getRequestId() {
        return requestId;
    }
}
