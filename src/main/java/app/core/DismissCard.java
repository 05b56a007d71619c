package app.core;

import java.util.Map;

/**
 * Dismiss card of a story tray entry. Parsed with its parent; no field of it is read yet.
 */
public class DismissCard extends BaseModel {
    public DismissCard(Map<String, Object> map) {
        super(map);
    }
}
