/*
 * Reads the reply to a clear-history call, keeping only the top-level status string.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class ClearSearchHistoryResponse extends ApiResponse
{
    @Override
    public void parse(String response) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> map = mapper.readValue(response, new TypeReference<Map<String, Object>>(){});
        // The status value must be a JSON string; any other type makes the cast throw
        // ClassCastException.
        status = (String)map.get("status");
    }
}
