package app.core;

import java.util.Map;

/**
 * Stories block inserted into a feed page. Parsed with its parent; no field of it is read yet.
 */
public class StoriesInfo extends BaseModel {
    /**
     * All parsing is left to BaseModel. This class stores no fields of its own.
     */
    public StoriesInfo(Map<String, Object> map) {
        super(map);
    }
}
