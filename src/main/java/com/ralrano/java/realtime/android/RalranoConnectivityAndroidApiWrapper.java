/*
 * Exposes matchmaking, challenge and chat requests as pairs of methods. The blocking method
 * forwards its arguments to the shared static connectivity delegate and returns the delegate's
 * RalranoResponse, and the Async method wraps that blocking method. The class holds no state of
 * its own, so every instance and subclass acts on the same delegate, and so on the same listeners.
 * Listener setters and both disconnect methods go straight to the delegate without starting a
 * thread. Each Async call starts a new thread with no pooling, so many calls at once mean as many
 * threads.
 */
package com.ralrano.java.realtime.android;

import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.realtime.core.listeners.ChallengeListener;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ActiveChallengesListResponse;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupCreationResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupMembersListResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupMembersStatusResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupType;
import com.ralrano.java.realtime.core.models.connectivity.chat.ChatGroupsListResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.GroupChatHistoryResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.OfflineMessageResponse;
import com.ralrano.java.realtime.core.models.connectivity.chat.UserChatHistoryResponse;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchmakingResponse;

import java.util.List;

/**
 * Every xAsync method runs its blocking counterpart on a new thread and then hands the response to
 * RalranoClient's callback executor, so callbacks never run on the caller's thread. Each call
 * starts its own thread, so two async calls may reach the delegate in either order.
 */
public class RalranoConnectivityAndroidApiWrapper {

	/**
	 * Static, so one delegate is shared by every instance of this class and its subclasses.
	 * RalranoRealtimeAndroidApi's constructor assigns it. Before that it is null, and every
	 * method here would throw NullPointerException.
	 */
	protected static RalranoConnectivityAndroidApi ralranoConnectivityApi;

	/**
	 * If requestMatchmaking throws, the exception ends the new thread and the callback is never
	 * called. callback is used without a null check, so a null callback throws on the executor
	 * thread after the request has already run.
	 */
	public void requestMatchmakingAsync(final String gameId, final int skill,
										final String region, final RalranoCallBack<MatchmakingResponse> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<MatchmakingResponse> response = requestMatchmaking(
						gameId, skill, region);
				// The response is posted only after the blocking call returns, so the executor
				// never runs the delegate call itself.
				RalranoClient.getCallbackExecutor().execute(
						new Runnable() {

							@Override
							public void run() {
								callback.onResponse(response);
							}
						});
			}
		}).start();
	}

	/**
	 * Blocks the calling thread until the delegate answers; gameId, skill and region pass through
	 * with no checks here.
	 */
	public RalranoResponse<MatchmakingResponse> requestMatchmaking(
			String gameId, int skill, String region) {
		return ralranoConnectivityApi.matchmakingRequest(gameId, skill, region);
	}

	/**
	 * Delegates to the full overload with subject, tag and extra as null; for example (ids, 3, 30,
	 * cb) becomes (ids, 3, 30, null, null, null, cb).
	 */
	public void requestChallengeAsync(final List<String> listOfUserIds,
									  final int totalMatchCount, final Integer timeOutSecond,
									  final RalranoCallBack<ChallengeResponse> callback) {
		requestChallengeAsync(listOfUserIds, totalMatchCount, timeOutSecond, null, null, null, callback);
	}

	/**
	 * The same as other overloaded version, but you can choose your subject,
	 * tag, and extra data.
	 */
	public void requestChallengeAsync(final List<String> listOfUserIds,
									  final int totalMatchCount, final Integer timeOutSecond,
									  final String subject, final String tag, final String extra,
									  final RalranoCallBack<ChallengeResponse> callback) {
		// timeOutSecond is a boxed Integer, so a null timeout reaches the delegate as null instead
		// of being unboxed here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<ChallengeResponse> response = requestChallenge(
						listOfUserIds, totalMatchCount, timeOutSecond, subject, tag, extra);
				RalranoClient.getCallbackExecutor().execute(
						new Runnable() {

							@Override
							public void run() {
								callback.onResponse(response);
							}
						});
			}
		}).start();
	}

	/**
	 * Both async overloads end here; all six values reach challengeRequest in the same order they
	 * were given.
	 */
	public RalranoResponse<ChallengeResponse> requestChallenge(
			List<String> listOfUserIds, int totalMatchCount, Integer timeOutSecond, String subject, String tag, String extra) {
		return ralranoConnectivityApi.challengeRequest(listOfUserIds,
				totalMatchCount, timeOutSecond, subject, tag, extra);
	}

	/**
	 * Sets a listener to handle match messages
	 */
	public void setMatchmakingListener(final MatchmakingListener matchListener) {
		// Runs at once on the calling thread. Since the delegate is static, the listener goes to
		// the one delegate that every wrapper instance shares.
		ralranoConnectivityApi.setMatchmakingListener(matchListener);
	}

	/**
	 * Sets a listener to handle challenge messages
	 */
	public void setChallengeListener(ChallengeListener challengeListener) {
		ralranoConnectivityApi.setChallengeListener(challengeListener);
	}

	/**
	 * Sets a listener to handle chat messages
	 */
	public void setChatListener(ChatListener chatListener) {
		ralranoConnectivityApi.setChatListener(chatListener);
	}

	/**
	 * Sets a listener to handle socket connection messages
	 */
	public void setRealtimeSdkListener(RealtimeSdkListener socketListener) {
		ralranoConnectivityApi.setRealtimeSdkListener(socketListener);
	}

	/**
	 * For a Void result the callback still receives the RalranoResponse object itself; only its
	 * payload type is Void.
	 */
	public void acceptChallengeAsync(final String userToken, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<Void> baseResponse = acceptChallenge(userToken);
				RalranoClient.getCallbackExecutor()
						.execute(new Runnable() {

							@Override
							public void run() {
								callback.onResponse(baseResponse);
							}
						});
			}
		}).start();
	}

	public RalranoResponse<Void> acceptChallenge(String userToken) {
		return ralranoConnectivityApi.acceptChallenge(userToken);
	}

	/**
	 * Wraps activateChallenge with the same thread-then-executor steps as acceptChallengeAsync;
	 * the token reaches the delegate unchanged.
	 */
	public void activateChallengeAsynch(final String userToken, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RalranoResponse<Void> baseResponse = activateChallenge(userToken);
				RalranoClient.getCallbackExecutor()
						.execute(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(baseResponse);
							}
						});
			}
		}).start();
	}

	public RalranoResponse<Void> activateChallenge(String userToken){
		return ralranoConnectivityApi.activateChallenge(userToken);
	}

	public RalranoResponse<Void> declineChallenge(String userToken) {
		return ralranoConnectivityApi.declineChallenge(userToken);
	}

	public void declineChallengeAsync(final String userToken, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {
			public void run() {
				final RalranoResponse<Void> baseResponse = declineChallenge(userToken);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {
					public void run() {
						callback.onResponse(baseResponse);
					}
				});
			}
		}).start();
	}

	/**
	 * Like declineChallengeAsync, but it ends in cancelChallenge; the response is delivered once
	 * if that call returns.
	 */
	public void cancelChallengeAsync(final String userToken, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {
			public void run() {
				final RalranoResponse<Void> baseResponse = cancelChallenge(userToken);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {
					public void run() {
						callback.onResponse(baseResponse);
					}
				});
			}
		}).start();
	}

	/**
	 * Blocking cancel; the token goes unchanged to the delegate's cancelChallenge.
	 */
	public RalranoResponse<Void> cancelChallenge(String userToken) {
		return ralranoConnectivityApi.cancelChallenge(userToken);
	}

	public void cancelMatchmakingAsync(final String gameId, final String userId, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {
			public void run() {
				final RalranoResponse<Void> baseResponse = cancelMatchmaking(gameId, userId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {
					public void run() {
                        callback.onResponse(baseResponse);
                    }
                });
            }
        }).start();
    }

    /**
     * Maps to the delegate's matchmakingCancellationRequest, keeping gameId first and userId
     * second.
     */
    public RalranoResponse<Void> cancelMatchmaking(String gameId, String userId) {
        return ralranoConnectivityApi.matchmakingCancellationRequest(gameId, userId);
    }

	/**
	 * Blocking disconnect on the calling thread, with no executor hand-off.
	 */
	public RalranoResponse<Void> disconnect() {
		return ralranoConnectivityApi.disconnect();
	}

	/**
	 * Unlike the other Async methods, this method starts no thread and does not use the callback
	 * executor. When and where the callback runs is left to the delegate's disconnectAsync.
	 */
	public void disconnectAsync(final RalranoCallBack<Void> callback) {
        ralranoConnectivityApi.disconnectAsync(callback);
	}

	/**
	 * The request runs on a new thread and the callback runs on RalranoClient's callback
	 * executor.
	 */
	public void joinChatGroupAsync(final String chatKey, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<Void> response = joinChatGroup(chatKey);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {
					public void run() {
						callback.onResponse(response);
					}

				});
			}

		}).start();
	}

	/**
	 * Blocks until the delegate's joinChatGroup returns; chatKey is forwarded as given.
	 */
	public RalranoResponse<Void> joinChatGroup(String chatKey) {
		return ralranoConnectivityApi.joinChatGroup(chatKey);
	}

	public void createChatGroupAsync(final String chatKey, final ChatGroupType chatGroupType, final RalranoCallBack<ChatGroupCreationResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<ChatGroupCreationResponse> response = createChatGroup(chatKey, chatGroupType);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {
					public void run() {
						callback.onResponse(response);
					}

				});
			}

		}).start();
	}

	public RalranoResponse<ChatGroupCreationResponse> createChatGroup(String chatKey, ChatGroupType chatGroupType) {
		return ralranoConnectivityApi.createChatGroup(chatKey, chatGroupType);
	}

	/**
	 * Takes no arguments; only the callback is captured, and the list comes back inside the
	 * response.
	 */
	public void requestListOfChatGroupsAsync(final RalranoCallBack<ChatGroupsListResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<ChatGroupsListResponse> response = requestListOfChatGroups();
				RalranoClient.getCallbackExecutor().execute(new Runnable() {
					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * Maps to chatGroupsListRequest on the delegate; the method names differ, but no argument is
	 * added.
	 */
	public RalranoResponse<ChatGroupsListResponse> requestListOfChatGroups() {
		return ralranoConnectivityApi.chatGroupsListRequest();
	}

	public void requestOfflineMessagesAsync(final RalranoCallBack<OfflineMessageResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<OfflineMessageResponse> response = requestOfflineMessages();
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	public RalranoResponse<OfflineMessageResponse> requestOfflineMessages() {
		return ralranoConnectivityApi.offlineMessagesRequest();
	}

	/**
	 * chatId is passed through as given; a null or empty id is not checked here.
	 */
	public void requestListOfChatGroupMembersAsync(final String chatId, final RalranoCallBack<ChatGroupMembersListResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<ChatGroupMembersListResponse> response = requestListOfChatGroupMembers(chatId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	public RalranoResponse<ChatGroupMembersListResponse> requestListOfChatGroupMembers(String chatId) {
		return ralranoConnectivityApi.chatGroupMembersListRequest(chatId);
	}

	/**
	 * Leaves by chatId, whereas joining uses a chatKey; both values go to the delegate unchanged.
	 */
	public void leaveChatGroupAsync(final String chatId, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<Void> response = leaveChatGroup(chatId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	public RalranoResponse<Void> leaveChatGroup(String chatId) {
		return ralranoConnectivityApi.leaveChatGroup(chatId);
	}

	public void requestListOfActiveChallengesAsync(final RalranoCallBack<ActiveChallengesListResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<ActiveChallengesListResponse> response = requestListOfActiveChallenges();
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * Maps to activeChallengeListRequest; nothing is filtered or cached here, so each call asks
	 * the delegate again.
	 */
	public RalranoResponse<ActiveChallengesListResponse> requestListOfActiveChallenges() {
		return ralranoConnectivityApi.activeChallengeListRequest();
	}

	/**
	 * untill is a plain long handed on unchanged; this code sets no unit, bound or default for it.
	 */
	public void requestGroupChatHistoryAsync(final String chatId, final long untill, final RalranoCallBack<GroupChatHistoryResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<GroupChatHistoryResponse> response = requestGroupChatHistory(chatId, untill);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	public RalranoResponse<GroupChatHistoryResponse> requestGroupChatHistory(String chatId, long untill) {
		return ralranoConnectivityApi.groupChatHistoryRequest(chatId, untill);
	}

	/**
	 * Same as the group history form, but keyed by userToken instead of chatId.
	 */
	public void requestUserChatHistoryAsync(final String userToken, final long untill, final RalranoCallBack<UserChatHistoryResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<UserChatHistoryResponse> response = requestUserChatHistory(userToken, untill);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * Forwards userToken and then untill, in the order received.
	 */
	public RalranoResponse<UserChatHistoryResponse> requestUserChatHistory(String userToken, long untill) {
		return ralranoConnectivityApi.userChatHistoryRequest(userToken, untill);
	}

	/**
	 * The wrapper's order is userToken then chatId; the blocking method below swaps them for the
	 * delegate.
	 */
	public void addOwnerToChatGroupAsync(final String userToken, final String chatId, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<Void> response = addOwnerToChatGroup(userToken, chatId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * Parameters arrive as (userToken, chatId), but the delegate is called with (chatId,
	 * userToken). Callers keep the user first, while the delegate call puts the chat id first.
	 */
	public RalranoResponse<Void> addOwnerToChatGroup(String userToken, String chatId) {
		return ralranoConnectivityApi.addOwnerToChatGroup(chatId, userToken);
	}

	public void inviteUserToChatGroupAsync(final String userToken, final String chatId, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<Void> response = inviteUserToChatGroup(userToken, chatId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * Reverses the argument order in the same way as addOwnerToChatGroup: chatId goes first to the
	 * delegate.
	 */
	public RalranoResponse<Void> inviteUserToChatGroup(String userToken, String chatId) {
		return ralranoConnectivityApi.inviteUserToChatGroup(chatId, userToken);
	}

	/**
	 * Sends a direct message to one user; message is not checked for null or length here.
	 */
	public void sendChatToUserAsync(final String userToken, final String message, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<Void> response = sendChatToUser(userToken, message);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}).start();
	}

	/**
	 * Unlike the group-member methods, userToken and message reach the delegate in the order
	 * received.
	 */
	public RalranoResponse<Void> sendChatToUser(String userToken, String message){
		return ralranoConnectivityApi.sendChatToUser(userToken,message);
	}

	public void addMemberToChatGroupAsync(final String userToken, final String chatId, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<Void> response = addMemberToChatGroup(userToken, chatId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * chatId and userToken are swapped on the way to the delegate, matching the other group-member
	 * methods.
	 */
	public RalranoResponse<Void> addMemberToChatGroup(String userToken, String chatId) {
		return ralranoConnectivityApi.addMemberToChatGroup(chatId, userToken);
	}

	public void removeMemberFromChatGroupAsync(final String userToken, final String chatId, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<Void> response = removeMemberFromChatGroup(userToken, chatId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * Swaps to (chatId, userToken) for the delegate, as addMemberToChatGroup does; keep the two in
	 * step when changing either.
	 */
	public RalranoResponse<Void> removeMemberFromChatGroup(String userToken, String chatId) {
		return ralranoConnectivityApi.removeMemberFromChatGroup(chatId, userToken);
	}

	/**
	 * The status is fetched with the blocking call before the callback is queued, so the callback
	 * sees a finished response.
	 */
	public void requestGroupMembersStatusAsync(final String chatId, final RalranoCallBack<ChatGroupMembersStatusResponse> callback) {
		new Thread(new Runnable() {

			public void run() {
				final RalranoResponse<ChatGroupMembersStatusResponse> response = requestGroupMembersStatus(chatId);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}

		}).start();
	}

	/**
	 * Maps to chatGroupMembersStatusRequest with the chatId as given.
	 */
	public RalranoResponse<ChatGroupMembersStatusResponse> requestGroupMembersStatus(String chatId) {
		return ralranoConnectivityApi.chatGroupMembersStatusRequest(chatId);
	}

	public void sendChatToGroupAsync(final String chatId, final String messageBody, final RalranoCallBack<Void> callback) {
		new Thread(new Runnable() {
			public void run() {
				final RalranoResponse<Void> response = sendChatToGroup(chatId, messageBody);
				RalranoClient.getCallbackExecutor().execute(new Runnable() {

					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}).start();
	}

	/**
	 * Blocking send; chatId and messageBody reach the delegate in the order given, unlike the
	 * member methods.
	 */
	public RalranoResponse<Void> sendChatToGroup(String chatId, String messageBody) {
		return ralranoConnectivityApi.sendChatToGroup(chatId, messageBody);
	}

}
