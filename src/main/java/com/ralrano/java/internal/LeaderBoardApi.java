/*
 * Retrofit endpoints for posting events and reading leaderboards, each taking the authorization
 * header from the caller. The top and around-me queries share one response type and differ only in
 * path, and both send count as a query parameter.
 */
package com.ralrano.java.internal;

import com.ralrano.java.model.LeaderBoardRank;
import com.ralrano.java.model.LeaderBoardResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface LeaderBoardApi {
    @POST("events")
    Call<Void> trackEvent(@Header("Authorization") String token, @Body RalranoEvent event);

    @GET("leaderboards/{leader_board_id}")
    Call<LeaderBoardRank> getLeaderBoardRank(@Header("Authorization") String token, @Path("leader_board_id") String id);

    @GET("leaderboards/top/{leader_board_id}")
    Call<LeaderBoardResponse> getTopLeaderBoard(@Header("Authorization") String token, @Path("leader_board_id") String id, @Query("count") int count);

    @GET("leaderboards/around-me/{leader_board_id}")
    Call<LeaderBoardResponse> getAroundMeLeaderBoard(@Header("Authorization") String token, @Path("leader_board_id") String id, @Query("count") int count);
}
