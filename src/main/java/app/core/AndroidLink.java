package app.core;

import java.util.Map;

/**
 * Ad deep link of a sponsored item. Parsed with its parent; no field of it is read yet.
 */
public class AndroidLink extends BaseModel {
    /**
     * Nothing is kept from the map, since parseFields is not overridden here.
     */
    public AndroidLink(Map<String, Object> map) {
        super(map);
    }
}
