package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of a media item's comments with the cursor of the next page.
 */
public class CommentPage extends ApiResponse {
    private ArrayList<CommentItem> comments;
    private Boolean hasMore;
    private String nextMaxId;

    public ArrayList<CommentItem> getComments() {
        return comments;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }

    /** The header's load-more follows this to the older comments, like the max id. */
    public String getNextCursor() {
        return nextMaxId;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        hasMore = readBoolean(map, "has_more_comments");
        // The same value is also handed out by getNextCursor.
        nextMaxId = readString(map, "next_max_id");
        ArrayList<Map<String, Object>> list = readList(map, "comments");
        // Without a comments list, comments stays null rather than empty.
        if (list == null) return;
        comments = new ArrayList<>();
        for (Map<String, Object> item : list) comments.add(new CommentItem(item));
    }
}
