/*
 * Reads a configure reply as a generic JSON map and copies status, upload_id, configure_delay_ms
 * and result into fields, turning each absent key into null; only result has a getter here.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class ConfigureResponse extends ApiResponse{
    private String uploadId;
    private Double configureDelayMs;
    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public void parse(String response) throws  Exception{
        ObjectMapper mapper = new ObjectMapper();


        Map<String, Object> map = mapper.readValue(response, new TypeReference<Map<String, Object>>(){});

        this.status = (String)map.get("status");

        Object uploadId = map.get("upload_id");
        // String.valueOf accepts the id whether JSON gave a number or a string, so 123 becomes
        // "123".
        this.uploadId = uploadId != null ? String.valueOf(uploadId) : null;

        Object configureDelayMs = map.get("configure_delay_ms");
        // The value passes through a string so any JSON number fits: 1500 gives "1500" and then
        // 1500.0, while a non-numeric string throws NumberFormatException.
        this.configureDelayMs = configureDelayMs != null ? Double.valueOf("" + configureDelayMs) : null;

        Object result = map.get("result");
        this.result = result != null ? String.valueOf(result) : null;
    }
}
