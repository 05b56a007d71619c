package com.ralrano.java.realtime.core;

import com.ralrano.java.internal.RalranoResponse;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class that contains all methods for connectivity-API :
 */
public abstract class RalranoConnectivityMethods extends RalranoConnectivityApi {

    //API METHODS:


    /**
     * A Method that gets the list of your active challenges.
     *
     * @return the ActiveChallengesListResponse contains list of challenges.
     */
    public RalranoResponse<ActiveChallengesListResponse> activeChallengeListRequest() {
        // Requests with no parameters still send an empty body map.
        final Map<String, Object> body = new HashMap<>();
        return sendAndReceive("/app/ActiveChallengesListRequest", body, ActiveChallengesListResponse.class);
    }

    /**
     * A Method that submit accept for the challenge with challenge id provided
     *
     * @param challengeId the challengeId to be accepted
     * @return the Void response
     */
    public RalranoResponse<Void> acceptChallenge(String challengeId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("challengeId", challengeId, body);
        return sendAndReceive("/app/AcceptChallenge", body, Void.class);
    }

    /**
     * A Method that used to indicate that challenge is started
     *
     * @param challengeId the challengeId which is started
     * @return the Void response
     */
    public RalranoResponse<Void> activateChallenge(String challengeId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("challengeId", challengeId, body);
        return sendAndReceive("/app/ActivateChallenge", body, Void.class);
    }

    /**
     * Via this method you can add an owner to a chat group.
     *
     * @param groupId the group id
     * @param userId  the User id of the Owner
     * @return the Void response
     */
    public RalranoResponse<Void> addOwnerToChatGroup(String groupId, String userId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        setApiParamData("userId", userId, body);
        return sendAndReceive("/app/chat/group/addOwner", body, Void.class);
    }

    /**
     * Via this method you can add a member to a chat group.
     *
     * @param groupId the group id
     * @param userId  the User id of the new member
     * @return the Void response
     */
    public RalranoResponse<Void> addMemberToChatGroup(String groupId, String userId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        setApiParamData("userId", userId, body);
        return sendAndReceive("/app/chat/group/addMember", body, Void.class);
    }

    /**
     * A Method that cancel challenge with challenged Id provided
     *
     * @param challengeId the challenge cancel
     * @return the Void response
     */
    public RalranoResponse<Void> cancelChallenge(String challengeId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("challengeId", challengeId, body);
        return sendAndReceive("/app/ChallengeCancellation", body, Void.class);
    }

    /**
     * A Method that Send challenge to target users.
     *
     * @param challengedUsers  the list of users which you want to invite within challenge
     * @param waitTime         time that you want to wait for reply
     * @param minInvitePlayers minimum number of players
     * @param challengeName    challenge name
     * @param metaData         metadata for the challenge
     * @param challengeMessage message to be sent
     * @return the ChallengeResponse With new challengeId
     */
    public RalranoResponse<ChallengeResponse> challengeRequest(List<String> challengedUsers, int waitTime, Integer minInvitePlayers, String challengeName, String metaData, String challengeMessage) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("challengedUsers", challengedUsers, body);
        // Integer allows a null minimum, which leaves "minPlayer" out of the body. The int
        // waitTime is always sent.
        setApiParamData("minPlayer", minInvitePlayers, body);
        setApiParamData("waitTime", waitTime, body);
        // These null checks repeat what setApiParamData already does with null values.
        if (challengeName != null) {
            setApiParamData("challengeName", challengeName, body);
        }
        if (metaData != null) {
            setApiParamData("metaData", metaData, body);
        }
        if (challengeMessage != null) {
            setApiParamData("challengeMessage", challengeMessage, body);
        }
        return sendAndReceive("/app/ChallengeRequest", body, ChallengeResponse.class);
    }

    /**
     * A Method that gets the members list of a chat group
     *
     * @param groupId the group id
     * @return the ChatGroupMembersListResponse response
     */
    public RalranoResponse<ChatGroupMembersListResponse> chatGroupMembersListRequest(String groupId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        return sendAndReceive("/app/chat/group/listMembers", body, ChatGroupMembersListResponse.class);
    }

    /**
     * A Method that gets the members status of a chat group
     *
     * @param groupId the group id
     * @return the ChatGroupMembersStatusResponse response
     */
    public RalranoResponse<ChatGroupMembersStatusResponse> chatGroupMembersStatusRequest(String groupId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        return sendAndReceive("/app/chat/group/membersStatus", body, ChatGroupMembersStatusResponse.class);
    }

    /**
     * A Method that gets the list of chat groups
     *
     * @return the ChatGroupsListResponse response
     */
    public RalranoResponse<ChatGroupsListResponse> chatGroupsListRequest() {
        final Map<String, Object> body = new HashMap<>();
        return sendAndReceive("/app/chat/group/list", body, ChatGroupsListResponse.class);
    }

    /**
     * Via this method you can add new groups for your app.
     *
     * @param name groupName for creating group
     * @param type type of the creating group
     * @return the ChatGroupCreationResponse response
     */
    public RalranoResponse<ChatGroupCreationResponse> createChatGroup(String name, ChatGroupType type) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("name", name, body);
        // The enum is sent as its toString value.
        setApiParamData("type", type, body);
        return sendAndReceive("/app/chat/group/create", body, ChatGroupCreationResponse.class);
    }

    /**
     * A Method that reject challenge with challenged Id provided.
     *
     * @param challengeId the challenge to reject
     * @return the Void response
     */
    public RalranoResponse<Void> declineChallenge(String challengeId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("challengeId", challengeId, body);
        return sendAndReceive("/app/DeclineChallenge", body, Void.class);
    }

    /**
     * A Method that Gets the requested Group history from server
     *
     * @param groupId  the group id
     * @param lastDate timestamp of last message received.
     * @return the GroupChatHistoryResponse having messages requested.
     */
    public RalranoResponse<GroupChatHistoryResponse> groupChatHistoryRequest(String groupId, long lastDate) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        // lastDate is sent as a boxed long number, not in the formatted date form used for Date
        // values.
        setApiParamData("lastDate", lastDate, body);
        return sendAndReceive("/app/chat/group/history", body, GroupChatHistoryResponse.class);
    }

    /**
     * Via this method you can invite a user to a chat group.
     *
     * @param groupId the group id
     * @param userId  the User id of the invited user
     * @return the Void response
     */
    public RalranoResponse<Void> inviteUserToChatGroup(String groupId, String userId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        setApiParamData("userId", userId, body);
        return sendAndReceive("/app/chat/group/inviteUser", body, Void.class);
    }

    /**
     * A Method that join the a groups
     *
     * @param groupId the group id
     * @return the Void response
     */
    public RalranoResponse<Void> joinChatGroup(String groupId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        return sendAndReceive("/app/chat/group/join", body, Void.class);
    }

    /**
     * A Method that leave a group
     *
     * @param groupId the group id
     * @return the Void response
     */
    public RalranoResponse<Void> leaveChatGroup(String groupId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        return sendAndReceive("/app/chat/group/leave", body, Void.class);
    }

    /**
     * A Method that cancel Matchmaking Request with requestId provided.
     *
     * @param matchmakingName name of the Matchmaking.
     * @param requestId       the request to reject
     * @return the Void response
     */
    public RalranoResponse<Void> matchmakingCancellationRequest(String matchmakingName, String requestId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("matchmakingName", matchmakingName, body);
        setApiParamData("requestId", requestId, body);

        // The response is returned unchanged.
        final RalranoResponse<Void> ralranoResponse = sendAndReceive("/app/MatchmakingCancellation", body, Void.class);
        return ralranoResponse;
    }

    /**
     * A Method that causes sending request to server to find a Match
     *
     * @param matchmakingName the name of Matchmaking
     * @param skill skill of the player
     * @param metaData metadata for the request
     * @return the MatchmakingResponse with new matchmakingRequest
     */
    public RalranoResponse<MatchmakingResponse> matchmakingRequest(String matchmakingName, int skill, String metaData) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("matchmakingName", matchmakingName, body);
        // skill is always sent, while a null metaData is left out.
        setApiParamData("skill", skill, body);
        setApiParamData("metaData", metaData, body);
        return sendAndReceive("/app/MatchmakingRequest", body, MatchmakingResponse.class);
    }

    /**
     * A Method that Gets the offline messages from server.
     *
     * @return the OfflineMessageResponse having messages requested.
     */
    public RalranoResponse<OfflineMessageResponse> offlineMessagesRequest() {
        final Map<String, Object> body = new HashMap<>();
        return sendAndReceive("/app/chat/offline", body, OfflineMessageResponse.class);
    }

    /**
     * Via this method you can remove a user from the existing group for your app.
     *
     * @param groupId groupId a member to be removed from
     * @param userId  the User id of the member to be removed
     * @return the Void response
     */
    public RalranoResponse<Void> removeMemberFromChatGroup(String groupId, String userId) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        setApiParamData("userId", userId, body);
        return sendAndReceive("/app/chat/group/removeMember", body, Void.class);
    }

    /**
     * A Method that sends chat message to a group
     *
     * @param groupId   the group id
     * @param message   the message to be sent
     * @return the Void response
     */
    public RalranoResponse<Void> sendChatToGroup(String groupId, String message) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("groupId", groupId, body);
        setApiParamData("message", message, body);
        return sendAndReceive("/app/chat/group/send", body, Void.class);
    }

    /**
     * A Method that sends chat message to server, to deliver to another user.
     *
     * @param receptionId the user to be send chat
     * @param message     the message to be sent
     * @return the Void response
     */
    public RalranoResponse<Void> sendChatToUser(String receptionId, String message) {
        final Map<String, Object> body = new HashMap<>();
        // The receiver goes under the key "userId", the same key used by userChatHistoryRequest.
        setApiParamData("userId", receptionId, body);
        setApiParamData("message", message, body);
        return sendAndReceive("/app/chat/send", body, Void.class);
    }

    /**
     * A Method that gets the requested user history from server
     *
     * @param receptionId the other user of the chat
     * @param lastDate    timestamp of last message received.
     * @return the UserChatHistoryResponse having messages requested.
     */
    public RalranoResponse<UserChatHistoryResponse> userChatHistoryRequest(String receptionId, long lastDate) {
        final Map<String, Object> body = new HashMap<>();
        setApiParamData("userId", receptionId, body);
        setApiParamData("lastDate", lastDate, body);
        return sendAndReceive("/app/chat/user/history", body, UserChatHistoryResponse.class);
    }
}
