package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.models.ConnectResponse;

/**
 * The match API of one match, made when the match is found or the challenge gets ready.
 */
public class RalranoRealtimeMatchAndroidApi extends RalranoMatchAndroidApiWrapper {

	/**
	 * Assigns the inherited delegate, this match's own.
	 */
	RalranoRealtimeMatchAndroidApi(String address, String matchId, final String connectivityId) {
		ralranoMatchApi = new RalranoMatchAndroidApi(address, matchId) {
			{
				connectorClient.setPlatformAbstractionLayer(new AndroidPlatform());
			}

			@Override
			protected String getConnectivityId() {
				return connectivityId;
			}
		};
	}

	/**
	 * Opens the match socket; blocks until the server accepts it.
	 */
	public RalranoResponse<ConnectResponse> connect() {
		return ralranoMatchApi.connect();
	}
}
