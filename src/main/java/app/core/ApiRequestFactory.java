/*
 * Turns each call into one request object and runs it through the shared ApiClient. Arguments come
 * from the caller, and session values come from the client: uuid, csrf token, user id, device id
 * and user token. The factory keeps no state besides the client, so those session values are read
 * again on every call and match whatever the client holds at that moment. Each method casts the
 * object returned by execute to its declared type, so a result of another runtime type throws
 * ClassCastException. Any exception thrown by execute reaches the caller unchanged.
 */
package app.core;

public class ApiRequestFactory {
    private ApiClient client;

    public ApiRequestFactory(ApiClient client){
        this.client = client;
    }

    /**
     * The whole id array goes out in a single UsersInfoRequest, together with the client's uuid
     * and csrf token.
     */
    public FriendshipStatusesResponse getFriendshipStatuses(String[] userIds) throws Exception{
        UsersInfoRequest request = new UsersInfoRequest(this.client.getUuid(), this.client.getCsrfToken(), userIds);
        return (FriendshipStatusesResponse)this.client.execute(request);
    }

    /**
     * Builds the same request as getUserInfo, but fills in the client's own user id instead of a
     * caller-supplied one.
     */
    public UserInfoResponse fetchCurrentUser() throws Exception{
        UserInfoRequest request = new UserInfoRequest(this.client.getUserId(), client.getDeviceId());
        return (UserInfoResponse)this.client.execute(request);
    }


    public UserInfoResponse getUserByName(String username) throws Exception{
        UsernameInfoRequest request = new UsernameInfoRequest(username);
        return (UserInfoResponse)this.client.execute(request);
    }

    /**
     * The count and the exclude list are passed through untouched, and the client's user token is
     * added as the last argument.
     */
    public UserSearchResponse search(String querey, int count, String[] excludeList) throws Exception{
        UserSearchRequest request = new UserSearchRequest(querey, count, excludeList, this.client.getUserToken());
        return (UserSearchResponse)this.client.execute(request);
    }

    /**
     * Works like getFollowing with the client's own user id. The request constructor takes
     * pageSize before maxId, which is the reverse of this method's parameter order.
     */
    public FollowingResponse updateFriendship(String maxId, String pageSize) throws Exception{
        FollowingRequest request = new FollowingRequest(client.getUserId(), pageSize, maxId, this.client.getUserToken());
        return (FollowingResponse)this.client.execute(request);
    }

    /**
     * The parameters are reordered for the constructor: pageSize is passed ahead of maxId. Keep
     * that order when adding arguments.
     */
    public FollowingResponse getFollowing(String userId, String maxId, String pageSize) throws Exception{
        FollowingRequest request = new FollowingRequest(userId, pageSize, maxId, this.client.getUserToken());
        return (FollowingResponse)this.client.execute(request);
    }

    public UserInfoResponse getUserInfo(String userId) throws Exception{
        UserInfoRequest request = new UserInfoRequest(userId, this.client.getDeviceId());
        return (UserInfoResponse)this.client.execute(request);
    }

    /**
     * Takes no caller input and always sends the fixed arguments "all" and true.
     */
    public NotificationsResponse fetchSavedMedia() throws Exception{
        ThreadsRequest request = new ThreadsRequest("all", true);
        return (NotificationsResponse)this.client.execute(request);
    }

    /**
     * Works like getFollowers with the client's own user id, and has the same
     * pageSize-before-maxId ordering.
     */
    public FollowersResponse updateBlock(String maxId, String pageSize) throws Exception{
        FollowersRequest request = new FollowersRequest(this.client.getUserId(), pageSize, maxId, this.client.getUserToken());
        return (FollowersResponse)this.client.execute(request);
    }

    public FollowersResponse getFollowers(String userId, String maxId, String pageSize) throws Exception{
        FollowersRequest request = new FollowersRequest(userId, pageSize, maxId, this.client.getUserToken());
        return (FollowersResponse)this.client.execute(request);
    }

    public PendingFriendshipsResponse getPendingRequests() throws Exception{
        PendingFriendshipsRequest request = new PendingFriendshipsRequest();
        return (PendingFriendshipsResponse)this.client.execute(request);
    }

    /**
     * The third constructor argument is always null on this path.
     */
    public ThreadResponse fetchDirectThread(String threadId) throws Exception{
        DirectThreadRequest request = new DirectThreadRequest(threadId, true, null);
        return (ThreadResponse)this.client.execute(request);
    }


    public FeedCollectionResponse fetchCollection(String collectionId) throws Exception{
        FeedCollectionRequest request = new FeedCollectionRequest(collectionId, null);
        return (FeedCollectionResponse)this.client.execute(request);
    }

    /**
     * Uses the client's uuid, user id and csrf token, then the caller's event string, then the
     * fixed "wifi-none" argument.
     */
    public EventLogResponse approveFriendship(String event) throws Exception{
        EventLogRequest request = new EventLogRequest(this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken(), event, "wifi-none");
        return (EventLogResponse)this.client.execute(request);
    }

    /**
     * Takes the same argument list as approveFriendship but builds an EventRequest and expects an
     * EventResponse.
     */
    public EventResponse ignoreFriendship(String event) throws Exception{
        EventRequest request = new EventRequest(this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken(), event, "wifi-none");
        return (EventResponse)this.client.execute(request);
    }

    public ActivityResponse fetchActivity(String nextMaxId) throws Exception{
        ActivityRequest request = new ActivityRequest(nextMaxId);
        return (ActivityResponse)this.client.execute(request);
    }

    /**
     * Follows the same session-values-then-fixed-"wifi-none" pattern as approveFriendship, and
     * returns the untyped NetworkResult.
     */
    public NetworkResult fetchMediaInfo(String mediaId) throws Exception{
        MediaInfoRequest request = new MediaInfoRequest(this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken(), mediaId, "wifi-none");
        return (NetworkResult)this.client.execute(request);
    }

    public MediaInfo getMediaInfo(String userId) throws Exception{
        StoryReelRequest request = new StoryReelRequest(this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken(), userId, "wifi-none");
        return (MediaInfo)this.client.execute(request);
    }

    public SuggestedUsersResponse getSuggestedUsers(String secret) throws Exception{
        FeedReelRequest request = new FeedReelRequest(this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken(), secret);
        return (SuggestedUsersResponse)this.client.execute(request);
    }

    public BlockResponse blockUser(String userId) throws Exception{
        ReelMediaRequest request = new ReelMediaRequest(this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken(), userId);
        return (BlockResponse)this.client.execute(request);
    }

    /**
     * The target user id goes first here, followed by the session values. Most other builders in
     * this class put the session values first.
     */
    public FriendshipStatusResponse getFriendship(String userId) throws Exception{
        ProfileInfoRequest request = new ProfileInfoRequest(userId, this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken());
        return (FriendshipStatusResponse)this.client.execute(request);
    }

    public ProfileSearchResponse unblock(String query) throws Exception{
        ProfileSearchRequest request = new ProfileSearchRequest(query, this.client.getUuid(), this.client.getUserId(), this.client.getCsrfToken());
        return (ProfileSearchResponse)this.client.execute(request);
    }

    /**
     * The only session-free request apart from the lookups by name, pending list and activity: it
     * carries just the query.
     */
    public BlockedListResponse getBlockedUsers(String query) throws Exception{
        BlockedListRequest request = new BlockedListRequest(query);
        return (BlockedListResponse)this.client.execute(request);
    }

}
