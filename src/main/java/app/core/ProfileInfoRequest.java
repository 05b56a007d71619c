package app.core;

/**
 * Reads the friendship state between the account and the target user. This GET sends only the
 * target id; the session values are not needed.
 */
public class ProfileInfoRequest extends ApiRequest {
    private String targetId;

    /**
     * uuid, userId and csrfToken are accepted but not stored. Only targetId reaches the path.
     */
    public ProfileInfoRequest(String targetId, String uuid, String userId, String csrfToken) {
        this.targetId = targetId;
    }

    @Override
    public String getPath() {
        // For example, target id 42 gives friendships/show/42/.
        return "friendships/show/" + targetId + "/";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(FriendshipStatusResponse.class, response);
    }
}
