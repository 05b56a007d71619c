/*
 * Builds the call that turns a user's post notifications on or off. The flag picks the path ending
 * and the reply class, and the body carries only the session's uuid, user id and CSRF token.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns notifications about a user's new posts on or off.
 */
public class PostNotificationsRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String targetId;
    private boolean enable;

    public PostNotificationsRequest(String uuid, String userId, String csrfToken, String targetId, boolean enable) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.targetId = targetId;
        this.enable = enable;
    }

    @Override
    public String getPath() {
        return "users/" + targetId + (enable ? "/enable_post_notifications/" : "/disable_post_notifications/");
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        // The reply class must follow the same flag as the path, since NotificationService returns
        // it as a NotificationEnableResponse or a NotificationDisableResponse.
        return enable ? JsonUtils.fromJson(NotificationEnableResponse.class, response)
                : JsonUtils.fromJson(NotificationDisableResponse.class, response);
    }
}
