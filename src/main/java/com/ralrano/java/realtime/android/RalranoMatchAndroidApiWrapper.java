package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.MatchListener;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;

import java.util.List;

/**
 * Async methods run the blocking call on a new thread and deliver the response on RalranoClient's
 * callback executor.
 */
public class RalranoMatchAndroidApiWrapper {

	/**
	 * Each wrapper's own match API; this class never assigns it. It must be set before any method
	 * here is used, or the call throws NullPointerException.
	 */
	protected RalranoMatchAndroidApi ralranoMatchApi;

	public RalranoResponse<Void> directToUser(String userToken, String message) {
		return ralranoMatchApi.directToUser(userToken, message);
	}

	/**
	 * If directToUser throws, the worker thread ends and the callback is never invoked.
	 */
	public void directToUserAsync(final String userToken, final String message, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<Void> response = directToUser(userToken, message);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					@Override
					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}).start();
	}

	public void sendChatToMatchAsync(final String message, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<Void> response = sendChatToMatch(message);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					@Override
					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}).start();
	}


	public RalranoResponse<Void> sendChatToMatch(String message) {
		return ralranoMatchApi.sendChatToMatch(message);
	}

	/**
	 * The results list is read on the worker thread after this method returns. Changes the caller
	 * makes to it in the meantime may be seen by the request.
	 */
	public void sendMatchResultAsync(final List<String> results,final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<Void> response = sendMatchResult(results);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					@Override
					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}).start();
	}

	public RalranoResponse<Void> sendMatchResult(List<String> results){
		return ralranoMatchApi.sendMatchResult(results);
	}

	/**
	 * Sets a listener to handle match messages
	 */
	public void setMatchListener(MatchListener listener) {
		// The listener is handed straight to this wrapper's match API.
		ralranoMatchApi.setMatchListener(listener);
	}

	/**
	 * Sets a listener to handle socket messages
	 */
	public void setRealtimeSdkListener(RealtimeSdkListener socketListener) {
		ralranoMatchApi.setRealtimeSdkListener(socketListener);
	}
}
