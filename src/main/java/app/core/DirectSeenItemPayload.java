/*
 * Reads a seen-item map into a count and a timestamp, both kept as text. A missing key leaves its
 * field null.
 */
package app.core;

import java.util.Map;

public class DirectSeenItemPayload extends BaseModel {
    private String count;
    private String timestamp;

    public DirectSeenItemPayload(Map<String, Object> payload) {
        super(payload);
    }

    @Override
    public void parseFields(Map<String, Object> payload) {
        try {
            count = payload.get("count") != null ? payload.get("count") + "" : null;
            // An exception is logged and leaves the later field unset.
            timestamp = payload.get("timestamp") != null ? payload.get("timestamp") + "" : null;
        } catch (Exception e) {
            ConsoleLogger.print(" DirectSeenItemPayload :" + e.getMessage());
        }
    }
}
