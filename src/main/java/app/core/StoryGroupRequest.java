/*
 * Builds the configure-to-story call that joins several uploaded items into one story. The body
 * carries the session values, the upload id and the item ids in list order. The reply is parsed as
 * a StoryGroup.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts several uploaded items together as one story.
 */
public class StoryGroupRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private ArrayList<FeedItem> items;
    private String uploadId;

    public StoryGroupRequest(String uuid, String userId, String csrfToken, ArrayList<FeedItem> items, String uploadId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.items = items;
        this.uploadId = uploadId;
    }

    @Override
    public String getPath() {
        return "media/configure_to_story/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("upload_id", uploadId);
        // Children keep the order of items. An empty list sends an empty children_media_ids array,
        // and an item listed twice sends its id twice.
        List<String> children = new ArrayList<>();
        for (FeedItem item : items) children.add(item.getId());
        map.put("children_media_ids", children);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(StoryGroup.class, response);
    }
}
