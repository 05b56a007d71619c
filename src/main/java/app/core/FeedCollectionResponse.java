/*
 * Reads one page of a saved collection's contents from a JSON reply. parse decodes the text into a
 * map, copies the status and the collection's id, name and paging flags, and turns each map in the
 * items list into a FeedItem. Missing keys leave their fields null, and getNextMaxId and
 * getMoreAvailable supply what the next page request needs.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class FeedCollectionResponse extends ApiResponse
{
    private Boolean hasRelatedMedia;
    private String collectionName;
    private String collectionId;
    private String nextMaxId;
    private Boolean autoLoadMoreEnabled;
    private Boolean moreAvailable;
    private Integer numResults;
    private ArrayList<FeedItem> items;

    /**
     * This value fits the maxId argument of FeedCollectionRequest for loading the following page.
     */
    public String getNextMaxId() {
        return nextMaxId;
    }

    @Override
    public void parse(String response) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> map = mapper.readValue(response, new TypeReference<Map<String, Object>>(){});
        status = (String)map.get("status");
        Object rm = map.get("has_related_media");
        // Boolean.valueOf is true only for the text "true" ignoring case, so other values give
        // false.
        hasRelatedMedia = rm != null ? Boolean.valueOf("" + rm) : null;
        Object cn = map.get("collection_name");
        collectionName = cn != null ? String.valueOf(cn) : null;
        Object ci = map.get("collection_id");
        collectionId = ci != null ? String.valueOf(ci) : null;
        Object nmi = map.get("next_max_id");
        nextMaxId = nmi != null ? String.valueOf(nmi) : null;
        Object alm = map.get("auto_load_more_enabled");
        autoLoadMoreEnabled = alm != null ? Boolean.valueOf("" + alm) : null;
        Object ma = map.get("more_available");
        moreAvailable = ma != null ? Boolean.valueOf("" + ma) : null;
        Object nr = map.get("num_results");
        // A non-integer num_results, such as 3.0, loses its fraction.
        numResults = nr != null ? Math.toIntExact(new BigDecimal("" + nr).longValue()) : null;
        Object i = map.get("items");
        // items stays null when the key is missing or not a list, but becomes an empty list when
        // the list has no map entries.
        if (i != null && i instanceof ArrayList) {
            items = new ArrayList<>();
            for (Object item : (ArrayList<?>) i) {
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the raw list.
                if (item instanceof Map) {
                    FeedItem feedItem = new FeedItem((Map<String, Object>) item);
                    items.add(feedItem);
                }
            }
        }
    }
    public Boolean getMoreAvailable() {
        return moreAvailable;
    }
    public ArrayList<FeedItem> getItems() {
        return items;
    }
}
