package app.core;

import java.util.Map;

/**
 * Ad metadata of a sponsored feed item. Parsed with its parent; no field of it is read yet.
 */
public class AdMetadata extends BaseModel {
    /**
     * Nothing is kept from the map, since parseFields is not overridden here.
     */
    public AdMetadata(Map<String, Object> map) {
        super(map);
    }
}
