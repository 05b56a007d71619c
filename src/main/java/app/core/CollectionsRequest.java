/*
 * Builds the signed POST to accounts/set_public/, which makes the account public. The body carries
 * only the session's uuid, user id and CSRF token. The reply is parsed as a CollectionsResponse,
 * which is a UserInfoResponse and so carries the updated user. The path is fixed, so the same
 * request always targets the current account.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the account public.
 */
public class CollectionsRequest extends ApiRequest {
    private String uuid;
    private String csrfToken;
    private String userId;

    public CollectionsRequest(String uuid, String csrfToken, String userId) {
        this.uuid = uuid;
        this.csrfToken = csrfToken;
        this.userId = userId;
    }

    @Override
    public String getPath() {
        return "accounts/set_public/";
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
        return JsonUtils.fromJson(CollectionsResponse.class, response);
    }
}
