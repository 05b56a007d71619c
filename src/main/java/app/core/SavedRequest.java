package app.core;

/**
 * The logged-in account's own user. This GET sends only the edit flag; the session values are not
 * needed.
 */
public class SavedRequest extends ApiRequest {
    private boolean edit;

    /**
     * The argument order is uuid, csrfToken, userId. Only edit is kept.
     */
    public SavedRequest(String uuid, String csrfToken, String userId, boolean edit) {
        this.edit = edit;
    }

    @Override
    public String getPath() {
        // The boolean is joined as text, for example accounts/current_user/?edit=true.
        return "accounts/current_user/?edit=" + edit;
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(StoryTrayResult.class, response);
    }
}
