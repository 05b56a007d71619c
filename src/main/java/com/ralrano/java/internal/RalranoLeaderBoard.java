package com.ralrano.java.internal;

import com.ralrano.java.annotation.LeaderBoardId;
import com.ralrano.java.model.LeaderBoardRank;
import com.ralrano.java.model.LeaderBoardResponse;

import java.lang.reflect.Field;

public class RalranoLeaderBoard {

    public String leaderBoardId;

    public RalranoLeaderBoard() {
        readAnnotatedId();
    }

    /**
     * A subclass's field initialisers run after this class's constructor, so the id is read
     * again when a query finds it still missing.
     */
    private void readAnnotatedId() {
        try {
            // Only fields declared on the concrete class are scanned. If several carry the
            // annotation, the last one read wins.
            for (Field field : this.getClass().getDeclaredFields()) {
                LeaderBoardId annotation = field.getAnnotation(LeaderBoardId.class);
                if (annotation != null) {
                    field.setAccessible(true);
                    leaderBoardId = (String) field.get(this);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public RalranoLeaderBoard(String leaderBoardId) {
        // Subclasses must rely on the annotation; only RalranoLeaderBoard itself may take the id
        // directly.
        if(!getClass().equals(RalranoLeaderBoard.class))
            throw new IllegalStateException("This constructor must not be called from a child class. Use empty constructor instead.");
        this.leaderBoardId = leaderBoardId;
    }

    public String getLeaderBoardId() {
        if (leaderBoardId == null)
            readAnnotatedId();
        return leaderBoardId;
    }

    public RalranoResponse<LeaderBoardRank> getPlayerRank() {
        // Every query passes the current leaderBoardId as is. A null id, from an unset field, is
        // forwarded to RalranoGame unchanged.
        return RalranoGame.playerRankInLeaderBoard(getLeaderBoardId());
    }

    public void getPlayerRankInBackground(RalranoCallBack<LeaderBoardRank> callback) {
        RalranoGame.playerRankInLeaderBoardAsync(getLeaderBoardId(), callback);
    }

    public RalranoResponse<LeaderBoardResponse> getPlayersAroundMe(int range) {
        return RalranoGame.getAroundMePlayersInLeaderBoard(getLeaderBoardId(), range);
    }

    public void getPlayersAroundMeInBackground(int range, RalranoCallBack<LeaderBoardResponse> callback) {
        RalranoGame.getAroundMePlayersInLeaderBoardAsync(getLeaderBoardId(), range, callback);
    }

    public RalranoResponse<LeaderBoardResponse> getTopPlayers(int topPlayers) {
        return RalranoGame.getLeaderBoardTopPlayers(getLeaderBoardId(), topPlayers);
    }

    public void getTopPlayersInBackground(int topPlayers, RalranoCallBack<LeaderBoardResponse> callback) {
        RalranoGame.getLeaderBoardTopPlayersAsync(getLeaderBoardId(), topPlayers, callback);
    }

    public void setLeaderBoardId(String leaderBoardId) {
        this.leaderBoardId = leaderBoardId;
    }
}
