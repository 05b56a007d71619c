/*
 * Parses a JSON reply into a map and keeps only its "status" string on the inherited status field.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class CommentUnlikeResponse extends ApiResponse {

    @Override
    public void parse(String response) throws  IOException {

        ObjectMapper mapper = new ObjectMapper();

        Map<String, Object> map = mapper.readValue(response, new TypeReference<Map<String, Object>>() {
        });

        // A missing key leaves status null, while a non-string value makes this cast throw
        // ClassCastException.
        this.status = (String) map.get("status");
    }
}
