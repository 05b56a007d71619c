/*
 * Reads the mute call's JSON reply into a map and keeps only its "status" string.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class MuteThreadResponse extends ApiResponse{


    @Override
    public void parse(String responseText) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> result =
                mapper.readValue(responseText, new TypeReference<Map<String, Object>>(){});
        // A missing "status" key leaves status null. A non-string value makes the cast throw.
        status = (String) result.get("status");
    }
}
