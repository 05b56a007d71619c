/*
 * Reads the mark-seen reply into its status, its action text and an optional seen-item payload.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class MarkSeenResponse extends ApiResponse {

    private String action;
    private DirectSeenItemPayload payload;

    @Override
    public void parse(String respons) throws IOException {

        Map<String, Object> map = new ObjectMapper().readValue(respons, new TypeReference<Map<String, Object>>() {
        });
        status = (String) map.get("status");
        Object actionObj = map.get("action");
        action = actionObj != null ? String.valueOf(actionObj) : null;

        Object payloadObj = map.get("payload");
        // payload stays null when the key is missing or holds anything other than a JSON object,
        // such as a string.
        payload = payloadObj != null && payloadObj instanceof Map<?, ?> ? new DirectSeenItemPayload((Map<String, Object>) payloadObj) : null;
    }
}
