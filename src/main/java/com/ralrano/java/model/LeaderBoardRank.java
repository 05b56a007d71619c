/*
 * Holds a rank and a list of integer scores, exposed only through getters.
 */
package com.ralrano.java.model;

import java.util.List;

public class LeaderBoardRank {
    private int rank ;
    private List<Integer> scores;

    public int getRank() {
        return rank;
    }

    public List<Integer> getScores() {
        return scores;
    }
}
