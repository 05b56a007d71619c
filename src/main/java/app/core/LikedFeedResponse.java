/*
 * Holds one page of the liked feed, filled by parse from the raw JSON text. parse reads the body
 * into a generic map and copies each known key into a field, leaving a field null when its key is
 * absent. List entries that are maps become FeedItem objects. The fragment reads the items, the
 * more-available flag and the next cursor to decide whether to ask for another page.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class LikedFeedResponse extends ApiResponse {


    private ArrayList<FeedItem> items;
    private Boolean moreAvailable;
    private Boolean autoLoadMoreEnabled;
    private String patches;
    private String lastCountedAt;
    private Integer numResults;
    private String nextMaxId;

    public LikedFeedResponse() {

    }

    public ArrayList<FeedItem> getItems() {
        return items;
    }

    @Override
    public void parse(String respons) throws IOException {

        Map<String, Object> map = new ObjectMapper().readValue(respons, new TypeReference<Map<String, Object>>() {
        });
        status = (String) map.get("status");
        Object autoLoadMoreEnabledObj = map.get("auto_load_more_enabled");
        // Any non-null value is turned to text first, so only "true" in any letter case gives
        // true, while 1 or "yes" give false.
        autoLoadMoreEnabled = autoLoadMoreEnabledObj != null ? Boolean.valueOf("" + autoLoadMoreEnabledObj) : null;
        Object itemsObj = map.get("items");
        // items stays null when the key is missing or is not a JSON array; Jackson maps untyped
        // arrays to ArrayList, so the instanceof check matches them.
        if (itemsObj != null && itemsObj instanceof ArrayList<?>) {
            items = new ArrayList<>();
            for (Object item : (ArrayList<?>) itemsObj) {
                // Entries that are not JSON objects are skipped without any message.
                if (item instanceof Map<?, ?>) {
                    FeedItem media = new FeedItem((Map<String, Object>) item);
                    items.add(media);
                }
            }
        }
        Object moreAvailableObj = map.get("more_available");
        moreAvailable = moreAvailableObj != null ? Boolean.valueOf("" + moreAvailableObj) : null;
        Object patchesObj = map.get("patches");
        patches = patchesObj != null ? String.valueOf(patchesObj) : null;
        Object lastCountedAtObj = map.get("last_counted_at");
        lastCountedAt = lastCountedAtObj != null ? String.valueOf(lastCountedAtObj) : null;
        Object numResultsObj = map.get("num_results");
        // A value such as "3.0" gives 3; text that is not a number throws NumberFormatException.
        numResults = numResultsObj != null ? Math.toIntExact(new BigDecimal("" + numResultsObj).longValue()) : null;
        Object nextMaxIdObj = map.get("next_max_id");
        nextMaxId = nextMaxIdObj != null ? String.valueOf(nextMaxIdObj) : null;
    }


    public Boolean isMoreAvailable() {
        return moreAvailable;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
