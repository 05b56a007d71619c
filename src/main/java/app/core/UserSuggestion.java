/*
 * Wraps the nested "user" object of a suggestion as a DirectUser.
 */
package app.core;

import java.util.Map;

/**
 * A suggested user entry.
 */
public class UserSuggestion extends BaseModel {
    private DirectUser user;

    public UserSuggestion(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        // A non-map user leaves it null, and an exception while building it is only logged, so
        // getUser may return null.
        try {
            Object obj = map.get("user");
            user = obj instanceof Map ? new DirectUser((Map<String, Object>) obj) : null;
        } catch (Exception ex) {
            ConsoleLogger.print(" UserSuggestion :" + ex.getMessage());
        }
    }

    public DirectUser getUser() {
        return user;
    }
}
