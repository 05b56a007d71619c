/*
 * Parses the tagged-media feed reply into typed fields. The JSON text becomes an untyped map, each
 * key is converted on its own, and an absent or null key leaves its member null. Items are
 * FeedItem objects built from each object entry. Only items, moreAvailable and nextMaxId have
 * getters.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class UsertagsResponse extends ApiResponse {

    private Integer numResults;
    private Boolean autoLoadMore;
    private Boolean moreAvailable;

    private String nextMaxId;
    private String totalCount;
    private String requiresReview;

    private ArrayList<FeedItem> items;

    public ArrayList<FeedItem> getItems() {
        return items;
    }

    @Override
    public void parse(String data) throws IOException {
         ObjectMapper mapper = new ObjectMapper();
        TypeReference<Map<String, Object>> typeRef
                = new TypeReference<Map<String, Object>>() {
        };
        Map<String, Object> result = mapper.readValue(data, typeRef);
        status = (String) result.get("status");
        Object value = result.get("num_results");
        // The count is parsed from its text: 12 and 12.0 both give 12.
        numResults = (value != null) ? Math.toIntExact(new BigDecimal("" + value).longValue()) : null;
        value = result.get("auto_load_more_enabled");
        // Only the text true, in any case, gives true; a value such as 1 gives false.
        autoLoadMore = (value != null) ? Boolean.valueOf("" + value) : null;

        value = result.get("items");
        // An absent or non-list items value leaves the list null, not empty; entries that are not
        // objects are skipped.
        if ((value != null) && (value instanceof ArrayList)) {
            items = new ArrayList<>();
            ArrayList<Object> objects = (ArrayList<Object>) value;
            for (Object object : objects) {
                if (object instanceof Map) {
                    FeedItem item = new FeedItem((Map<String, Object>) object);
                    items.add(item);
                }
            }
        }
        value = result.get("more_available");
        moreAvailable = (value != null) ? Boolean.valueOf("" + value) : null;

        value = result.get("next_max_id");
        // Kept as text whatever its JSON type, so a numeric value of 5 is stored as the string 5.
        nextMaxId = (value != null) ? String.valueOf(value) : null;

        value = result.get("total_count");
        totalCount = (value != null) ? String.valueOf(value) : null;

        value = result.get("requires_review");
        requiresReview = (value != null) ? String.valueOf(value) : null;
    }

    public Boolean getMoreAvailable() {
        return moreAvailable;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
