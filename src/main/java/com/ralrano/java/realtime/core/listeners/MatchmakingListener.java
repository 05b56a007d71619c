/*
 * Declares callbacks for exactly the three classes that the connectivity factory tags
 * ClassType.Matchmaking: match found, match not found and match update.
 */
package com.ralrano.java.realtime.core.listeners;

import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchFoundMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchNotFoundMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchUpdateMessage;

public interface MatchmakingListener extends RalranoListener {
    void onMatchFound(MatchFoundMessage message);

    void onMatchNotFound(MatchNotFoundMessage message);

    void onMatchUpdate(MatchUpdateMessage message);
}
