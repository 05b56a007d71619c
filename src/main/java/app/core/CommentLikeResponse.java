/*
 * Reads the reply as a generic JSON object and keeps only its status entry in the inherited status
 * field; all other keys are ignored.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class CommentLikeResponse extends ApiResponse {

    @Override
    public void parse(String body) throws IOException {
        ObjectMapper parser = new ObjectMapper();
        Map<String, Object> m = parser.readValue(body, new TypeReference<Map<String, Object>>() {
        });
        status = (String) m.get("status");
    }
}
