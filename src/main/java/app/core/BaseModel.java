package app.core;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the models built from a decoded JSON map. The constructor hands the map, null included,
 * to parseFields(), which each model overrides to fill its fields.
 */
public abstract class BaseModel implements Serializable {

    public BaseModel(Map<String, Object> map) {
        // Called from the constructor, so subclass fields with explicit initializers are reset
        // after parseFields returns.
        parseFields(map);
    }

    public void parseFields(Map<String, Object> map) {
    }
}
