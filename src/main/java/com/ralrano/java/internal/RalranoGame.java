/*
 * Builds and runs Retrofit calls for leaderboard queries (players around me, top players, own
 * rank) and for event tracking. Each operation has a blocking form through RestUtil.execute and a
 * callback form that enqueues with RestUtil.toRetrofitCallback, and both use the same private
 * builder for their endpoint. An interceptor added when the service is created stamps the game id
 * and an Accept: application/json header on every request.
 */
package com.ralrano.java.internal;

import com.ralrano.java.model.LeaderBoardRank;
import com.ralrano.java.model.LeaderBoardResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;

/**
 * Static facade for leaderboard and event calls. It uses one lazily built service rooted at
 * "game/". Every call built here passes the bearer token from RalranoAuth, whether or not a login
 * exists.
 */
public class RalranoGame {

    /**
     * Null until getService first builds it, then shared by every call in this class.
     */
    static LeaderBoardApi service;

    /**
     * The token is read when the call is built, so a call keeps whatever token was current at that
     * moment, even across a later login or logout.
     */
    private static Call<Void> buildSendEventCall(RalranoEvent event) {
        return getService().trackEvent(
                RalranoAuth.getBearerPlusToken(),
                event);
    }

    private static Call<LeaderBoardRank> buildPlayerRankCall(String leaderBoardId) {
        return getService().getLeaderBoardRank(
                RalranoAuth.getBearerPlusToken(),
                leaderBoardId);
    }

    private static Call<LeaderBoardResponse> buildTopPlayersCall(String leaderBoardId, int topPlayers) {
        return getService().getTopLeaderBoard(
                RalranoAuth.getBearerPlusToken(),
                leaderBoardId,
                topPlayers);
    }

    /**
     * Only the game id is checked here; the rest address is read once, inside initService.
     */
    private static LeaderBoardApi getService() {
        // The X-Ralrano-Game-Id key must be configured before the first call. The id is then
        // fixed for the lifetime of the service.
        if (service == null)
            initService(StringValidator.requireConfigured("X-Ralrano-Game-Id", RalranoClient.getConfig().getKeyConf().gameId));
        return service;
    }

    private static Call<LeaderBoardResponse> buildAroundMeCall(String leaderBoardId, int range) {
        return getService().getAroundMeLeaderBoard(
                RalranoAuth.getBearerPlusToken(),
                leaderBoardId,
                range);
    }

    /**
     * Request.Builder.header replaces any existing value of the same name, so these two headers
     * carry the game id and application/json whatever the API interface declares.
     */
    private static void initService(final String gameId) {
        Interceptor customInterceptors = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request newRequest = request.newBuilder()
                        .header("X-Ralrano-Game-Id", gameId)
                        .header("Accept", "application/json")
                        .build();
                return chain.proceed(newRequest);
            }
        };
        // Connect and read timeouts are both 10 s; unlike the cloud code service, no converter
        // factory is passed to buildRetrofit.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(customInterceptors)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        service = RestUtil.buildRetrofit(
                RalranoClient.getConfig().getRestAddress(),
                "game/",
                RestUtil.configureHttpClient(httpClientBuilder).build())
                    .create(LeaderBoardApi.class);
    }

    public static RalranoResponse<LeaderBoardResponse> getAroundMePlayersInLeaderBoard(String leaderBoardId, int range) {
        // The raw (List) null cast selects the RestUtil.execute overload whose second parameter is
        // a List, and that overload receives null.
        return RestUtil.execute(buildAroundMeCall(leaderBoardId, range), (List) null);
    }

    public static void getAroundMePlayersInLeaderBoardAsync(String leaderBoardId, int range, RalranoCallBack<LeaderBoardResponse> callback) {
        // The call is enqueued, and its outcome reaches the given callback instead of being
        // returned.
        buildAroundMeCall(leaderBoardId, range).enqueue(RestUtil.<LeaderBoardResponse>toRetrofitCallback(callback, (List) null));
    }

    public static RalranoResponse<LeaderBoardResponse> getLeaderBoardTopPlayers(String leaderBoardId, int topPlayers) {
        return RestUtil.execute(buildTopPlayersCall(leaderBoardId, topPlayers), (List) null);
    }

    public static void getLeaderBoardTopPlayersAsync(String leaderBoardId, int topPlayers, RalranoCallBack<LeaderBoardResponse> callback) {
        buildTopPlayersCall(leaderBoardId, topPlayers).enqueue(RestUtil.<LeaderBoardResponse>toRetrofitCallback(callback, (List) null));
    }

    public static RalranoResponse<LeaderBoardRank> playerRankInLeaderBoard(String leaderBoardId) {
        return RestUtil.execute(buildPlayerRankCall(leaderBoardId), (List) null);
    }

    public static void playerRankInLeaderBoardAsync(String leaderBoardId, RalranoCallBack<LeaderBoardRank> callback) {
        buildPlayerRankCall(leaderBoardId).enqueue(RestUtil.<LeaderBoardRank>toRetrofitCallback(callback, (List) null));
    }

    /**
     * Sends the event as given. RalranoEvent.send collects annotated field values before calling
     * this.
     */
    public static RalranoResponse<Void> sendEvent(RalranoEvent event) {
        return RestUtil.execute(buildSendEventCall(event), (List) null);
    }

    /**
     * The asynchronous twin of sendEvent: the call is enqueued and its outcome goes to callback.
     */
    public static void sendEventAsync(RalranoEvent event, RalranoCallBack<Void> callback) {
        buildSendEventCall(event).enqueue(RestUtil.<Void>toRetrofitCallback(callback, (List) null));
    }
}
