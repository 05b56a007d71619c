/*
 * Holds one reaction read from a payload map. Each known key is turned into text, and a missing or
 * null key leaves its field null. senderId is the only value exposed.
 */
package app.core;

import java.util.Map;

public class DirectReaction extends BaseModel {
    private String reactionType;
    private String timestamp;
    private String senderId;
    private String clientContext;
    private String reactionStatus;
    private String nodeType;
    private String itemId;

    public DirectReaction(Map<String, Object> payload) {
        super(payload);
    }

    public String getSenderId() {
        return senderId;
    }

    @Override
    public void parseFields(Map<String, Object> payload) {
        try {
            // Values of any type become text by concatenation, so a number 5 is stored as "5". If
            // an exception occurs, it is logged and the fields after the failing line stay unset.
            reactionType = payload.get("reaction_type") != null ? payload.get("reaction_type") + "" : null;
            timestamp = payload.get("timestamp") != null ? payload.get("timestamp") + "" : null;
            senderId = payload.get("sender_id") != null ? payload.get("sender_id") + "" : null;
            clientContext = payload.get("client_context") != null ? payload.get("client_context") + "" : null;
            reactionStatus = payload.get("reaction_status") != null ? payload.get("reaction_status") + "" : null;
            nodeType = payload.get("node_type") != null ? payload.get("node_type") + "" : null;
            itemId = payload.get("item_id") != null ? payload.get("item_id") + "" : null;
        } catch (Exception e) {
            ConsoleLogger.print(" DirectReaction :" + e.getMessage());
        }
    }
}
