package app.core;

import java.util.Map;

/**
 * Headline of a sponsored album item. Parsed with its parent; no field of it is read yet.
 */
public class Headline extends BaseModel {
    /**
     * Only hands the map to BaseModel, adding no parsing of its own.
     */
    public Headline(Map<String, Object> map) {
        super(map);
    }
}
