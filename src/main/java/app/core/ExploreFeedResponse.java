/*
 * Reads the explore reply's status, more_available flag, next_max_id and items list from the
 * top-level JSON object, and wraps each item map in an ExploreItem.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the explore grid.
 */
public class ExploreFeedResponse extends ApiResponse {
    private ArrayList<ExploreItem> items;
    private Boolean moreAvailable;
    private String nextMaxId;

    public ArrayList<ExploreItem> getItems() {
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
        ArrayList<Map<String, Object>> list = readList(map, "items");
        // A missing items list leaves items null rather than empty, so a reader must handle null;
        // the keys read before this point stay set.
        if (list == null) return;
        items = new ArrayList<>();
        for (Map<String, Object> item : list) items.add(new ExploreItem(item));
    }
}
