package app.core;

import java.util.Map;

/**
 * Suggested users block inserted into a feed page. Parsed with its parent; no field of it is read yet.
 */
public class SuggestedUsers extends BaseModel {
    /**
     * Only BaseModel parsing applies. Nothing extra is stored here.
     */
    public SuggestedUsers(Map<String, Object> map) {
        super(map);
    }
}
