/*
 * Creates and holds one connectivity API, built on AndroidPlatform, and tracks one match API per
 * match id. initialize must run before getInstance, and a later initialize call keeps the first
 * connectivity id. When the delegate reports a ready challenge or a found match, a match API is
 * built from its address and match id and stored for getMatchApi.
 */
package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeReadyMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchFoundMessage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RalranoRealtimeAndroidApi extends RalranoConnectivityAndroidApiWrapper {
	
	public static Gson gson=new Gson();

	private static String connectivityId;

	private static RalranoRealtimeAndroidApi instance;
	private static Map<String, RalranoRealtimeMatchAndroidApi> matchApis = new HashMap<>();

	private RalranoRealtimeAndroidApi(String connectivityId) {
		RalranoRealtimeAndroidApi.connectivityId = connectivityId;
		AndroidPlatform androidPlatform = new AndroidPlatform();
		ralranoConnectivityApi = new RalranoConnectivityAndroidApi(androidPlatform){
			@Override
			protected void generateRealtimeMatch(ChallengeReadyMessage challengeReady) {
				createMatchApi(challengeReady.getAddress(), challengeReady.getMatchId());
			}

			@Override
			protected void generateRealtimeMatch(MatchFoundMessage matchFound) {
				createMatchApi(matchFound.getAddress(), matchFound.getMatchId());
			}

			@Override
			protected String getConnectivityId() {
				// Reads the static field on each call, so the delegate sees the id given to the
				// first initialize.
				return RalranoRealtimeAndroidApi.connectivityId;
			}
		};
	}

	private void createMatchApi(String address, String matchId) {
		RalranoRealtimeMatchAndroidApi ralranoRealtimeMatchApi = new RalranoRealtimeMatchAndroidApi(address, matchId, connectivityId);
		// A repeated matchId replaces the earlier entry; nothing here ever removes an entry from
		// the map.
		matchApis.put(matchId, ralranoRealtimeMatchApi);
	}

	public static RalranoRealtimeAndroidApi getInstance() {
		if (instance == null)
			throw new RuntimeException("The RalranoClient API has not yet been initialized");
		return instance;
	}

	/**
	 * Returns null for a match id not yet created, for example before its match is found.
	 */
	public static RalranoRealtimeMatchAndroidApi getMatchApi(String matchId) {
		return matchApis.get(matchId);
	}

	/**
	 * Only the first call creates the instance; later calls with another id are ignored.
	 */
	public static void initialize(String connectivityId) {
		if(instance == null)
			instance = new RalranoRealtimeAndroidApi(connectivityId);
	}

	public void connectAsync(final RalranoCallBack<ConnectResponse> ralranoCallBack){
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<ConnectResponse> response = connect();
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					@Override
					public void run() {
						ralranoCallBack.onResponse(response);
					}
				});
			}
		}).start();
	}

	public RalranoResponse<ConnectResponse> connect() {
		return ralranoConnectivityApi.connect();
	}
}
