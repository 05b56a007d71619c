package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.realtime.core.RalranoMatchMethods;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RalranoMatchAndroidApi extends RalranoMatchMethods {

	private static final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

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
		// Events are sent one at a time on a single background thread, so they go out in the
		// order they were sent.
		sendExecutor.execute(new Runnable() {
			@Override
			public void run() {
				RalranoMatchAndroidApi.super.sendEvent(name, parameters, reliable);
			}
		});
	}
}
