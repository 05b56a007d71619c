package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the home timeline; the last one is kept per login in LoginDatabase ("ltresponse"),
 * so the feed shows before it is reloaded.
 */
public class TextResponse extends ApiResponse {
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
        items = readItems(map, "items");
        moreAvailable = readBoolean(map, "more_available");
        nextMaxId = readString(map, "next_max_id");
    }
}
