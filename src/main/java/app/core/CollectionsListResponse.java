/*
 * Reads one page of the saved-collections list from JSON into status, paging flags, a cursor and a
 * list of FeedItem entries. parse decodes the text into a generic map with a new ObjectMapper and
 * copies each known key. Missing keys leave their field null rather than failing. The getters
 * expose only the items, the more-available flag and the cursor.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class CollectionsListResponse extends ApiResponse {
  @Override
  public void parse(String text) throws IOException {
    ObjectMapper objectMapper = new ObjectMapper();
    Map<String, Object> map  = objectMapper.readValue(text, new TypeReference<Map<String, Object>>(){});
    this.status = (String) map.get("status");
    Object object;
    object = map.get("more_available");
    // Boolean.valueOf on the string form gives true only for "true" in any letter case; any other
    // present value, such as 1, becomes false.
    this.moreAvailable = object != null ? Boolean.valueOf("" + object) : null;
    object = map.get("auto_load_more_enabled");
    this.autoLoadMoreEnabled = object != null ? Boolean.valueOf("" + object) : null;
    object = map.get("next_max_id");
    this.nextCursor = object != null ? String.valueOf(object) : null;
    FeedItem item;
    object = map.get("items");
    // items stays null when the key is missing or is not a list, and list entries that are not
    // maps are skipped, so the list can be shorter than the JSON array.
    if (object != null && object instanceof ArrayList) {
      this.items = new ArrayList<>();
      for (Object it : (ArrayList) object) {
        if (it instanceof Map) {
          item = new FeedItem((Map) it);
          this.items.add(item);
        }
      }
    }
  }
  public ArrayList<FeedItem> getItems() {
    return items;
  }
  public Boolean getMoreAvailable() {
    return moreAvailable;
  }
  public String getNextCursor() {
    return nextCursor;
  }
  private Boolean moreAvailable;
  private String nextCursor;
  private Boolean autoLoadMoreEnabled;
  private ArrayList<FeedItem> items;
}
