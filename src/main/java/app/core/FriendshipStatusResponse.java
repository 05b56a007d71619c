/*
 * Parses a friendship-status response. Jackson decodes the text into a map, status is read as a
 * string, and the friendship_status object becomes a FollowState, which is null when the key is
 * missing or not an object. Invalid JSON or a status that is not text throws out of parse.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class FriendshipStatusResponse extends ApiResponse {

    public FollowState getFriendship() {
        return friendshipStatus;
    }

    private FollowState friendshipStatus;

    @Override
    public void parse(String resp) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> dataMap = objectMapper.readValue(resp, new TypeReference<Map<String, Object>>() {
        });
        status = (String) dataMap.get("status");
        Object usersObject = dataMap.get("friendship_status");
        friendshipStatus = usersObject != null && usersObject instanceof Map ? new FollowState((Map<String, Object>) usersObject) : null;

    }
}
