/*
 * Parses a following-list reply through a generic map into status, DirectUser entries, a paging
 * cursor, page size and a big-list flag. parse sets all of them; getUsers and getNextMaxId return
 * the list and the cursor for the next page.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class FollowingResponse extends ApiResponse
{
	private ArrayList<DirectUser> users;
	private String nextMaxId;
	private Integer pageSize;
	private Boolean bigList;

	public ArrayList<DirectUser> getUsers()
	{
		return this.users;
	}

	@Override
	public void parse(String jsonStr) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = mapper.readValue(jsonStr, new TypeReference<Map<String, Object>>(){});
		
		this.status = (String) map.get("status");	
		Object n;
		
		// A missing or non-array users value leaves the list null rather than empty. Any element
		// that is not a JSON object is ignored.
		Object users = map.get("users");
		if (users != null && users instanceof ArrayList<?>) {
			this.users = new ArrayList<DirectUser>();
			for (Object obj : (ArrayList<?>)users) {
				if (obj instanceof Map<?, ?>) {
					DirectUser u = new DirectUser((Map<String, Object>)obj);
					this.users.add(u);
				}
			}
		}
		
		n = map.get("next_max_id");
		// Numeric and string cursors both end up as text, so 98 becomes "98".
		this.nextMaxId = n != null ? String.valueOf(n) : null;
		n = map.get("page_size");
		// Through a string, both 200 and "200" parse; a fraction is dropped.
		this.pageSize = n != null ? Math.toIntExact(new BigDecimal("" + n).longValue()) : null;
		n = map.get("big_list");
		// The flag is TRUE only when its text equals true ignoring case; other values such as 0 or
		// 1 give FALSE.
		this.bigList = n != null ? Boolean.valueOf("" + n) : null;
	}
	
	public String getNextMaxId() {
		return nextMaxId;
	}
}
