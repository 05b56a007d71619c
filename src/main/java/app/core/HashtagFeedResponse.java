package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the posts under a hashtag.
 */
public class HashtagFeedResponse extends ApiResponse {
    private ArrayList<FeedItem> items;
    private Boolean moreAvailable;
    private String nextMaxId;

    public ArrayList<FeedItem> getItems() {
        return items;
    }

    public Boolean getMoreAvailable() {
        return moreAvailable;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        moreAvailable = readBoolean(map, "more_available");
        nextMaxId = readString(map, "next_max_id");
        items = readItems(map, "items");
    }
}
