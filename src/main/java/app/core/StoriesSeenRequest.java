/*
 * Builds the mark-as-seen call. The JSON body holds the session values plus a reels map with one
 * key per story item, and the reply is read as a plain ApiResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Marks story items as seen.
 */
public class StoriesSeenRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private ArrayList<FeedItem> items;

    public StoriesSeenRequest(String uuid, String userId, String csrfToken, ArrayList<FeedItem> items) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.items = items;
    }

    @Override
    public String getPath() {
        return "media/seen/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("reels", reels());
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(ApiResponse.class, response);
    }

    /**
     * {"<media id>_<owner id>": ["<taken at>_<now>"]} for each item.
     */
    private Map<String, Object> reels() {
        Map<String, Object> reels = new LinkedHashMap<>();
        // Read once and converted to seconds, so every entry carries the same seen time.
        long now = System.currentTimeMillis() / 1000;
        for (FeedItem item : items) {
            // Example: id "10", owner pk 7, taken at 1500 and now 1600 give "10_7" ->
            // ["1500_1600"]. A repeated key replaces the earlier value. A null user or takenAt
            // throws a NullPointerException here.
            reels.put(item.getId() + "_" + item.getUser().getPk(),
                    java.util.Collections.singletonList(item.getTakenAt().longValue() + "_" + now));
        }
        return reels;
    }
}
