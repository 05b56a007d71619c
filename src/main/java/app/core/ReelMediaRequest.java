/*
 * Builds the block call. The target id goes into the path and is repeated as user_id in a JSON
 * body with the session uuid, user id and CSRF token. The reply is parsed as a BlockResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocks the target user.
 */
public class ReelMediaRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String targetId;

    /**
     * The argument order differs from ProfileSearchRequest: session values come first and the
     * target id comes last.
     */
    public ReelMediaRequest(String uuid, String userId, String csrfToken, String targetId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.targetId = targetId;
    }

    @Override
    public String getPath() {
        return "friendships/block/" + targetId + "/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("user_id", targetId);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(BlockResponse.class, response);
    }
}
