/*
 * Reads a comment likers response: the status string and the "users" array, whose entries become
 * DirectUser objects in likers.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class CommentLikersResponse extends ApiResponse {

	private ArrayList<DirectUser> likers;

	public ArrayList<DirectUser> getLikers() {
		return likers;
	}

	/**
	 * The status is always copied, but likers is built only when "users" is a list, so a response
	 * without it leaves likers null. Entries that are not objects are skipped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void parse(String response) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = mapper.readValue(response, new TypeReference<Map<String, Object>>() {
		});
		status = (String) map.get("status");
		Object o = map.get("users");
		// Jackson's untyped mapping turns a JSON array into an ArrayList and an object into a Map,
		// which these checks rely on.
		if (o == null || !(o instanceof ArrayList))
			return;
		ArrayList<?> list = (ArrayList<?>) o;
		this.likers = new ArrayList<>();
		for (Object liker : list)
			if (liker instanceof Map<?, ?>)
				addLiker((Map<String, Object>) liker);
	}

	private void addLiker(Map<String, Object> m2) {
		likers.add(new DirectUser(m2));
	}
}
