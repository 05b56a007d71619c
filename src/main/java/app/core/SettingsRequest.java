/*
 * Builds the unmute call for one direct thread. The thread id appears only in the path. The body
 * holds just the session uuid and CSRF token, with no user id. The reply is read as a
 * SettingsResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unmutes a direct thread.
 */
public class SettingsRequest extends ApiRequest {
    private String uuid;
    private String csrfToken;
    private String threadId;

    public SettingsRequest(String uuid, String csrfToken, String threadId) {
        this.uuid = uuid;
        this.csrfToken = csrfToken;
        this.threadId = threadId;
    }

    @Override
    public String getPath() {
        return "direct_v2/threads/" + threadId + "/unmute/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // The LinkedHashMap's insertion order sets the key order of the JSON body.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_csrftoken", csrfToken);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(SettingsResponse.class, response);
    }
}
