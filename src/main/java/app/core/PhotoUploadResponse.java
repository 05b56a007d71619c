/*
 * Parses a photo upload reply into a JSON map, keeping status plus upload_id and media_id as
 * strings, with absent keys left null.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class PhotoUploadResponse extends ApiResponse {
    private String uploadId;
    private String mediaId;

    @Override
    public void parse(String response) throws IOException {
        ObjectMapper mapper = new ObjectMapper();

        Map<String, Object> map = mapper.readValue(response, new TypeReference<Map<String, Object>>(){});

        this.status = (String)map.get("status");

        Object uploadId = map.get("upload_id");
        // String.valueOf takes numeric or string ids alike, so 987 and "987" both end up as "987".
        this.uploadId = uploadId != null ? String.valueOf(uploadId) : null;

        Object mediaId = map.get("media_id");
        this.mediaId = mediaId != null ? String.valueOf(mediaId) : null;
    }
}
