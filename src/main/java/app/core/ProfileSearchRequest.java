/*
 * Builds the unblock call for one user. The target id goes into the path and again into the body's
 * user_id, next to the session uuid, user id and CSRF token. The server's answer is read as a
 * ProfileSearchResponse, which carries the status and the resulting friendship state.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unblocks the target user.
 */
public class ProfileSearchRequest extends ApiRequest {
    private String targetId;
    private String uuid;
    private String userId;
    private String csrfToken;

    public ProfileSearchRequest(String targetId, String uuid, String userId, String csrfToken) {
        this.targetId = targetId;
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
    }

    @Override
    public String getPath() {
        return "friendships/unblock/" + targetId + "/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // A LinkedHashMap keeps keys in insertion order, so the JSON body lists them in the order
        // they are put.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("user_id", targetId);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(ProfileSearchResponse.class, response);
    }
}
