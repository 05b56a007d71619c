package app.core;

import java.util.Map;

/**
 * Action summary of an expiring direct media item. Parsed with its parent; no field of it is read yet.
 */
public class ExpiringSummary extends BaseModel {
    public ExpiringSummary(Map<String, Object> map) {
        super(map);
    }
}
