/*
 * Turns a user-feed reply into fields: a result count, an auto-load flag, a list of FeedItem
 * objects, whether more pages exist, and the next and current cursors. parse fills them all in one
 * pass; getItems, getMoreAvailable and getNextMaxId expose the list and the paging state.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class UserFeedResponse extends ApiResponse
{
	private Integer numResults;
	private Boolean autoLoadMoreEnabled;
	private ArrayList<FeedItem> items;
	private Boolean moreAvailable;
	private String nextMaxId;
	private String maxId;

	public ArrayList<FeedItem> getItems()
	{
		return this.items;
	}

	@Override
	public void parse(String jsonStr) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = mapper.readValue(jsonStr, new TypeReference<Map<String, Object>>(){});
		
		this.status = (String) map.get("status");	
		Object n = map.get("num_results");
		// Going through a string accepts both JSON numbers and numeric strings; a decimal like 3.0
		// gives 3.
		this.numResults = n != null ? Math.toIntExact(new BigDecimal("" + n).longValue()) : null;
		n = map.get("auto_load_more_enabled");
		this.autoLoadMoreEnabled =  n != null ? Boolean.valueOf("" + n) : null;
		
		// items stays null if the key is missing or is not an array. Entries that are not objects
		// are dropped.
		Object items = map.get("items");
		if (items != null && items instanceof ArrayList<?>) {
			this.items = new ArrayList<FeedItem>();
			for (Object obj : (ArrayList<?>)items) {
				if (obj instanceof Map<?, ?>) {
					FeedItem u = new FeedItem((Map<String, Object>)obj);
					this.items.add(u);
				}
			}
		}
		
		n = map.get("more_available");
		// Boolean.valueOf on the text is TRUE only for true, in any case. A missing key gives
		// null, but 1 gives FALSE.
		this.moreAvailable = n != null ? Boolean.valueOf("" + n) : null;
		n = map.get("next_max_id");
		// Cursors are kept as strings whatever JSON type they arrive as.
		this.nextMaxId = n != null ? String.valueOf(n) : null;
		n = map.get("max_id");
		this.maxId = n != null ? String.valueOf(n) : null;
	}
	
	public Boolean getMoreAvailable() {
		return moreAvailable;
	}
	
	public String getNextMaxId() {
		return nextMaxId;
	}
}
