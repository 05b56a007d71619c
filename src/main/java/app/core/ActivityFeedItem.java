/*
 * Holds one activity-feed entry built from a key/value map. parseFields reads the known keys into
 * fields, and the getters return those fields unchanged. Nested lists become MediaItem, StoryLink
 * and string lists, and an inline_follow map becomes an InlineFollowInfo. Other values are kept as
 * strings, except the timestamp, which becomes a Double. An exception while parsing is logged and
 * stops parsing at that key: fields read before it keep their new values, and later ones keep
 * whatever they held.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class ActivityFeedItem extends BaseModel {
	private String text, profileId, profileImageUrl, commentId, requestCount;
	private String actionUrl, destination;
	private ArrayList<String> commentIds;
	private Double timestamp;
	private ArrayList<MediaItem> mediaItems;
	private ArrayList<StoryLink> linkItems;
	private InlineFollowInfo inlineFollow;
	private String secondProfileId, secondProfileImage, profileImageDestination, tuuid, clicked;

	public ActivityFeedItem(Map<String, Object> data) {
		super(data);
	}

	public ArrayList<MediaItem> getMedia() {
		return mediaItems;
	}

	@Override
	public void parseFields(Map<String, Object> arguments) {

		// The variable media is reused for every key in turn. A missing key sets scalar fields to
		// null. List fields are assigned only when the value is an ArrayList, and otherwise keep
		// their previous value.
		try {
			Object media = arguments.get("media");
			if (media != null && media instanceof ArrayList) {
				mediaItems = new ArrayList<MediaItem>();
				for (Object obj : (ArrayList<Object>) media) {
					// Entries that are not maps are skipped, so a list like [map, "x", map] gives
					// two MediaItems.
					if (obj instanceof Map)
						mediaItems.add(new MediaItem((Map<String, Object>) obj));
				}
			}
			media = arguments.get("links");
			if (media != null && media instanceof ArrayList) {
				linkItems = new ArrayList<StoryLink>();
				for (Object obj : (ArrayList<Object>) media) {
					if (obj instanceof Map)
						linkItems.add(new StoryLink((Map<String, Object>) obj));
				}
			}
			media = arguments.get("text");
			text = media != null ? String.valueOf(media) : null;

			media = arguments.get("profile_id");
			profileId = media != null ? String.valueOf(media) : null;


			media = arguments.get("profile_image");
			profileImageUrl = media != null ? String.valueOf(media) : null;

			media = arguments.get("timestamp");
			// Numbers and numeric strings both go through their text form, so 1.5E9 and
			// "1500000000" both become 1.5E9. Text such as "abc" throws NumberFormatException,
			// which the catch below logs, and every field after this one stays unset.
			timestamp = media != null ? Double.valueOf(media + "") : null;

			media = arguments.get("comment_id");
			commentId = media != null ? String.valueOf(media) : null;

			media = arguments.get("request_count");
			requestCount = media != null ? String.valueOf(media) : null;

			media = arguments.get("action_url");
			actionUrl = media != null ? String.valueOf(media) : null;

			media = arguments.get("destination");
			destination = media != null ? String.valueOf(media) : null;

			media = arguments.get("inline_follow");
			inlineFollow = media != null && media instanceof Map ? new InlineFollowInfo((Map<String, Object>) media) : null;

			media = arguments.get("comment_ids");
			if (media != null && media instanceof ArrayList) {
				commentIds = new ArrayList<String>();
				for (Object obj : (ArrayList<Object>) media) {
					// Null elements are dropped and the rest are stored as their string form, so
					// [12, null, "a"] gives ["12", "a"].
					if (obj == null) continue;
					commentIds.add(String.valueOf(obj));
				}
			}

			media = arguments.get("second_profile_id");
			secondProfileId = media != null ? String.valueOf(media) : null;

			media = arguments.get("second_profile_image");
			secondProfileImage = media != null ? String.valueOf(media) : null;

			media = arguments.get("profile_image_destination");
			profileImageDestination = media != null ? String.valueOf(media) : null;

			media = arguments.get("tuuid");
			tuuid = media != null ? String.valueOf(media) : null;

			media = arguments.get("clicked");
			clicked = media != null ? String.valueOf(media) : null;

		} catch (Exception e) {

			// Only the message is logged and nothing is rethrown, so the caller gets a partly
			// filled item.
			ConsoleLogger.print(" Args :" + e.getMessage());

		}

	}


	public ArrayList<StoryLink> getLinks() {
		return linkItems;
	}

	public String getText() {
		return text;
	}

	/**
	 * Returns the value read from the profile_id key.
	 */
	public String getUsername() {
		return profileId;
	}

	public String getProfileImage() {
		return profileImageUrl;
	}


	public Double getTimestamp() {
		return timestamp;
	}

	public String getRequestsText() {
		return requestCount;
	}

	public InlineFollowInfo getFollowInfo() {
		return inlineFollow;
	}

	public String getSecondUserId() {
		return secondProfileId;
	}

	public String getSecondProfile() {
		return secondProfileImage;
	}

}
