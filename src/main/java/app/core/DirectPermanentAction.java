package app.core;

import java.util.Map;

/**
 * Action badge of a direct thread. Parsed with its parent; no field of it is read yet.
 */
public class DirectPermanentAction extends BaseModel {
    public DirectPermanentAction(Map<String, Object> map) {
        super(map);
    }
}
