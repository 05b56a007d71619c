/*
 * Parses a likers or viewers reply into its status and the users that the shared readUsers helper
 * reads from its "users" list.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * The users who liked (or viewed) a media item.
 */
public class LikeOrViewResponse extends ApiResponse {
    private ArrayList<DirectUser> users;

    public ArrayList<DirectUser> getUsers() {
        return users;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        users = readUsers(map, "users");
    }
}
