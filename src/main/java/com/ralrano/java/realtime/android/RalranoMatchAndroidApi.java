package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.realtime.core.RalranoMatchMethods;

import java.util.Map;

public abstract class RalranoMatchAndroidApi extends RalranoMatchMethods {

	/**
	 * The room id is stored as the match id.
	 */
	protected RalranoMatchAndroidApi(String address, String roomId) {
		this.address = address;
		this.matchId = roomId;
	}

	/**
	 * The match socket takes the scheme of the configured connectivity address.
	 */
	@Override
	public String getServiceUrl() {
		final String connectivityAddress = RalranoClient.getConfig().getConnectivityAddress();
		return connectivityAddress.substring(0, connectivityAddress.indexOf("://") + 3) + address + "ws";
	}

	@Override
	public void sendEvent(final String name, final Map<String, String> parameters, final boolean reliable) {
		// Each event is sent on its own thread, so events sent in quick succession may go out in
		// either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RalranoMatchAndroidApi.super.sendEvent(name, parameters, reliable);
			}
		}).start();
	}
}
