/*
 * Sends the ignore call to friendships/ignore/ followed by the target id. The JSON body holds the
 * session uuid, user id, CSRF token, the target id as user_id and the radio type. It differs from
 * EventLogRequest only in the path and in the EventResponse reply type.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ignores a pending follow request from the target user.
 */
public class EventRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String targetId;
    private String radioType;

    public EventRequest(String uuid, String userId, String csrfToken, String targetId, String radioType) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.targetId = targetId;
        this.radioType = radioType;
    }

    @Override
    public String getPath() {
        return "friendships/ignore/" + targetId + "/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // The LinkedHashMap's insertion order fixes the JSON key order: _uuid, _uid, _csrftoken,
        // user_id, radio_type.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("user_id", targetId);
        map.put("radio_type", radioType);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(EventResponse.class, response);
    }
}
