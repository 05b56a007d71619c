package app.core;

import java.util.Map;

/**
 * Explore context of a feed item. Parsed with its parent; no field of it is read yet.
 */
public class ExploreInfo extends BaseModel {
    public ExploreInfo(Map<String, Object> map) {
        super(map);
    }
}
