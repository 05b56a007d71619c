/*
 * Reads only the status text from the like reply; every other key in the JSON is ignored.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class MediaLikeResponse extends ApiResponse {
    @Override
    public void parse(String response) throws IOException {
        Map<String, Object> map = new ObjectMapper().readValue(response, new TypeReference<Map<String, Object>>() {
        });
        // A status that is not a string throws ClassCastException.
        status = (String) map.get("status");
    }
}
