/*
 * Parses a ranked recipient entry's thread or user object into a DirectThread or a DirectUser; a
 * key that is absent or does not hold an object leaves that field null.
 */
package app.core;

import java.util.Map;

/**
 * One ranked direct recipient: either a thread or a single user.
 */
public class DirectRankedRecipient extends BaseModel {
    private DirectThread thread;
    private DirectUser user;

    public DirectRankedRecipient(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object obj = map.get("thread");
            thread = obj instanceof Map ? new DirectThread((Map<String, Object>) obj) : null;
            obj = map.get("user");
            user = obj instanceof Map ? new DirectUser((Map<String, Object>) obj) : null;
        } catch (Exception ex) {
            // A failure in a nested constructor is only logged, and the fields keep what was set
            // before it. A failing user object, for example, leaves a parsed thread with a null
            // user.
            ConsoleLogger.print(" RankedRecipient :" + ex.getMessage());
        }
    }

    public DirectThread getThread() {
        return thread;
    }

    public DirectUser getUser() {
        return user;
    }
}
