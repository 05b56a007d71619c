package app.core;

import java.util.Map;

/**
 * Action log of a direct item (a thread event such as a rename). Parsed with its parent; no field of it is read yet.
 */
public class ActionLogModel extends BaseModel {
    /**
     * The map goes straight to parseFields, which this model does not override.
     */
    public ActionLogModel(Map<String, Object> map) {
        super(map);
    }
}
