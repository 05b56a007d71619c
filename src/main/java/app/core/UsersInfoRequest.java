/*
 * Asks for the friendship states of many users: sends friendships/show_many/ a JSON body of the
 * uuid, CSRF token and comma-joined user ids, and parses the reply as a
 * FriendshipStatusesResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Friendship states of several users at once.
 */
public class UsersInfoRequest extends ApiRequest {
    private String uuid;
    private String csrfToken;
    private String[] userIds;

    public UsersInfoRequest(String uuid, String csrfToken, String[] userIds) {
        this.uuid = uuid;
        this.csrfToken = csrfToken;
        this.userIds = userIds;
    }

    @Override
    public String getPath() {
        return "friendships/show_many/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // LinkedHashMap iterates in insertion order, so the JSON lists _uuid, _csrftoken, then
        // user_ids.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_csrftoken", csrfToken);
        map.put("user_ids", JsonUtils.join(",", userIds));
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(FriendshipStatusesResponse.class, response);
    }
}
