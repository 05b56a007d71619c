/*
 * Request to set the user-tag review preference at a fixed relative path. The body is a JSON
 * object with the uuid, uid, CSRF token and an enabled flag. parseResponse turns the reply into a
 * UserTagReviewResponse through JsonUtils.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserTagReviewRequest extends ApiRequest {

    private String uuid;
    private String uid;
    private String csrfToken;
    private boolean enabled;

    public UserTagReviewRequest(String uuid, String uid, String csrfToken, boolean enabled) {
        this.uuid = uuid;
        this.uid = uid;
        this.csrfToken = csrfToken;
        this.enabled = enabled;
    }

    public UserTagReviewResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(UserTagReviewResponse.class, response);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        return "usertags/review_preference/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // LinkedHashMap keeps insertion order, so the keys come out as _uuid, _uid, _csrftoken,
        // enabled.
        Map<String, Object> _map = new LinkedHashMap();
        _map.put("_uuid", uuid);
        _map.put("_uid", uid);
        _map.put("_csrftoken", csrfToken);
        // The flag is sent as a number, not a JSON boolean: enabled true gives "enabled":1 and
        // false gives "enabled":0.
        _map.put("enabled", this.enabled ? 1 : 0);
        return new ObjectMapper().writeValueAsString(_map);
    }

}
