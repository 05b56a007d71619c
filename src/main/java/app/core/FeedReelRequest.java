package app.core;

/**
 * Accounts suggested next to the target user's profile. The session values are taken for the
 * factory's common call shape; this GET sends only the target id.
 */
public class FeedReelRequest extends ApiRequest {
    private String targetId;

    public FeedReelRequest(String uuid, String userId, String csrfToken, String targetId) {
        // uuid, userId and csrfToken are accepted and dropped.
        this.targetId = targetId;
    }

    @Override
    public String getPath() {
        // The target id goes into the query unencoded.
        return "discover/chaining/?target_id=" + targetId;
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(SuggestedUsersResponse.class, response);
    }
}
