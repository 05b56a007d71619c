/*
 * Decodes a send reply. parse reads the JSON into a map and takes status as a string. It wraps
 * payload in an ItemPayload only when payload is a JSON object, and leaves it null otherwise.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class SendItemResponse extends ApiResponse {
    private ItemPayload payload;

    public ItemPayload getPayload() {
        return payload;
    }

    @Override
    public void parse(String json) throws IOException {
        Map<String, Object> response = new ObjectMapper().readValue(json, new TypeReference<Map<String, Object>>() {
        });
        status = (String) response.get("status");
        Object data = response.get("payload");
        payload = data != null ? data instanceof Map ? new ItemPayload((Map) data) : null : null;
    }
}
