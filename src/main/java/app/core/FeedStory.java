/*
 * Parses a configure call's JSON reply into its status, upload id and the post it created. A media
 * value that is missing or is not a JSON object leaves media null.
 */
package app.core;

import java.util.Map;

/**
 * The post or story made by a configure call.
 */
public class FeedStory extends ApiResponse {
    private FeedItem media;
    private String uploadId;

    public FeedItem getMedia() {
        return media;
    }

    public String getUploadId() {
        return uploadId;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        uploadId = readString(map, "upload_id");
        Object value = map.get("media");
        media = value instanceof Map ? new FeedItem((Map<String, Object>) value) : null;
    }
}
