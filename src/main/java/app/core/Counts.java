package app.core;

import java.util.Map;

/**
 * Counters of an activity notification. Parsed with its parent; no field of it is read yet.
 */
public class Counts extends BaseModel {
    /**
     * Nothing is kept from the map, since parseFields is not overridden here.
     */
    public Counts(Map<String, Object> map) {
        super(map);
    }
}
