/*
 * Models one message in a direct thread. parseFields maps the payload's item_type string to a
 * DirectItemType. It then reads whichever content blocks the payload carries, such as text, shared
 * media, media, a link, reactions, a reel or story share, a location, a hashtag or a profile, each
 * into its own nested model. Blocks that are absent or are not maps stay null, so callers use the
 * getter that matches getItemType. All parsing sits in one try block, so an exception logs its
 * message and leaves every later field unset. The setters let a caller change id, type, media,
 * user, text and timestamp after parsing.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class DirectThreadItem extends BaseModel {
    private String itemId;
    /**
     * Null when the payload has no item_type. NOT_SUPPORTED when the value matches none of the
     * tested substrings.
     */
    private DirectItemType itemType;
    private String text;
    private FeedItem mediaShare;
    private DirectThreadItemMedia media;
    private String userId;
    private String timestamp;
    private String clientContext;
    private String hideInThread;
    private ActionLogModel actionLog;
    private StoryLink link;
    private DirectReactions reactions;
    private FeedItem ravenMedia;
    private ArrayList<String> seenUserIds;
    private ExpiringSummary expiringMediaActionSummary;
    private ReelShare reelShare;
    private Placeholder placeholder;
    private LocationItem location;
    private String like;
    private String liveVideoShare;
    private Hashtag hashtag;
    private ArrayList<FeedItem> previewMedias;
    private DirectUser profile;
    private StoryShare storyShare;

    public DirectThreadItem(Map<String, Object> payload) {
        super(payload);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemType(DirectItemType itemType) {
        this.itemType = itemType;
    }

    public void setMedia(DirectThreadItemMedia media) {
        this.media = media;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void parseFields(Map<String, Object> payload) {
        try {
            itemId = payload.get("item_id") != null ? payload.get("item_id") + "" : null;
            if (payload.get("item_type") != null) {
                // Cast without a check, so a non-string item_type throws and stops parsing before
                // any content field is read.
                String tempItemType = (String) payload.get("item_type");
                // substring matches, so more specific types are checked first
                if (tempItemType.contains("placeholder")) {
                    // This test comes first, so a placeholder type is never classed by another
                    // word it contains.
                    itemType = DirectItemType.PLACEHOLDER;
                } else if (tempItemType.contains("text")) {
                    // Any type containing "text" ends here, ahead of every later test.
                    itemType = DirectItemType.TEXT;
                } else if (tempItemType.contains("hashtag")) {
                    itemType = DirectItemType.HASHTAG;
                } else if (tempItemType.contains("location")) {
                    itemType = DirectItemType.LOCATION;
                } else if (tempItemType.contains("profile")) {
                    itemType = DirectItemType.PROFILE;
                } else if (tempItemType.contains("media_share")) {
                    itemType = DirectItemType.MEDIA_SHARE;
                } else if (tempItemType.contains("raven_media")) {
                    // Must stay before the plain "media" test. "raven_media" also contains "media"
                    // and would otherwise become MEDIA, and "media_share" is caught two tests
                    // earlier for the same reason.
                    itemType = DirectItemType.EXPIRING_MEDIA;
                } else if (tempItemType.contains("media")) {
                    // Catches any remaining type that contains "media".
                    itemType = DirectItemType.MEDIA;
                } else if (tempItemType.contains("like")) {
                    itemType = DirectItemType.LIKE;
                } else if (tempItemType.contains("action_log")) {
                    itemType = DirectItemType.ACTION_LOG;
                } else if (tempItemType.contains("reaction")) {
                    itemType = DirectItemType.REACTION;
                } else if (tempItemType.contains("reel_share")) {
                    itemType = DirectItemType.REEL_SHARE;
                } else if (tempItemType.contains("story_share")) {
                    itemType = DirectItemType.STORY_SHARE;
                } else if (tempItemType.contains("link")) {
                    itemType = DirectItemType.LINK;
                } else {
                    // Example: "live_video_share" contains none of the tested substrings and lands
                    // here. The unmatched string is printed as is.
                    itemType = DirectItemType.NOT_SUPPORTED;
                    ConsoleLogger.print(tempItemType);
                }
            }
            text = payload.get("text") != null ? payload.get("text") + "" : null;
            // Each nested block is built only when its value is a map, so a missing or differently
            // shaped block makes its getter return null.
            mediaShare = payload.get("media_share") != null && payload.get("media_share") instanceof Map ? new FeedItem((Map<String, Object>) payload.get("media_share")) : null;
            media = payload.get("media") != null && payload.get("media") instanceof Map ? new DirectThreadItemMedia((Map<String, Object>) payload.get("media")) : null;
            userId = payload.get("user_id") != null ? payload.get("user_id") + "" : null;
            timestamp = payload.get("timestamp") != null ? payload.get("timestamp") + "" : null;
            clientContext = payload.get("client_context") != null ? payload.get("client_context") + "" : null;
            hideInThread = payload.get("hide_in_thread") != null ? payload.get("hide_in_thread") + "" : null;
            actionLog = payload.get("action_log") != null && payload.get("action_log") instanceof Map ? new ActionLogModel((Map<String, Object>) payload.get("action_log")) : null;
            link = payload.get("link") != null && payload.get("link") instanceof Map ? new StoryLink((Map<String, Object>) payload.get("link")) : null;
            reactions = payload.get("reactions") != null && payload.get("reactions") instanceof Map ? new DirectReactions((Map<String, Object>) payload.get("reactions")) : null;
            ravenMedia = payload.get("raven_media") != null && payload.get("raven_media") instanceof Map ? new FeedItem((Map<String, Object>) payload.get("raven_media")) : null;
            // Null entries are dropped and every other id is stored as text, so a numeric 12 and
            // the string "12" end up equal.
            if (payload.get("seen_user_ids") != null && payload.get("seen_user_ids") instanceof ArrayList) {
                seenUserIds = new ArrayList<>();
                for (Object obj : (ArrayList) payload.get("seen_user_ids")) {
                    if (obj == null) {
                        continue;
                    }
                    seenUserIds.add(obj + "");
                }
            }
            expiringMediaActionSummary = payload.get("expiring_media_action_summary") != null && payload.get("expiring_media_action_summary") instanceof Map ? new ExpiringSummary((Map<String, Object>) payload.get("expiring_media_action_summary")) : null;
            reelShare = payload.get("reel_share") != null && payload.get("reel_share") instanceof Map ? new ReelShare((Map<String, Object>) payload.get("reel_share")) : null;
            placeholder = payload.get("placeholder") != null && payload.get("placeholder") instanceof Map ? new Placeholder((Map<String, Object>) payload.get("placeholder")) : null;
            location = payload.get("location") != null && payload.get("location") instanceof Map ? new LocationItem((Map<String, Object>) payload.get("location")) : null;
            // like and liveVideoShare keep the text form of whatever the payload holds, including
            // a map's toString output.
            like = payload.get("like") != null ? payload.get("like") + "" : null;
            liveVideoShare = payload.get("live_video_share") != null ? payload.get("live_video_share") + "" : null;
            hashtag = payload.get("hashtag") != null && payload.get("hashtag") instanceof Map ? new Hashtag((Map<String, Object>) payload.get("hashtag")) : null;
            // Only map entries become FeedItem objects. A missing or non-list value leaves
            // previewMedias null, not empty.
            if (payload.get("preview_medias") != null && payload.get("preview_medias") instanceof ArrayList) {
                previewMedias = new ArrayList<>();
                for (Object obj : (ArrayList) payload.get("preview_medias")) {
                    if (obj instanceof Map) {
                        FeedItem model = new FeedItem((Map<String, Object>) obj);
                        previewMedias.add(model);
                    }
                }
            }
            profile = payload.get("profile") != null && payload.get("profile") instanceof Map ? new DirectUser((Map<String, Object>) payload.get("profile")) : null;
            storyShare = payload.get("story_share") != null && payload.get("story_share") instanceof Map ? new StoryShare((Map<String, Object>) payload.get("story_share")) : null;
        } catch (Exception e) {
            // Only the message is logged. Fields parsed before the failure keep their values.
            ConsoleLogger.print(" DirectThreadItem :" + e.getMessage());
        }
    }

    /**
     * Can be null when item_type was absent, so a switch over it has to check for null first,
     * because switching on a null enum throws.
     */
    public DirectItemType getItemType() {
        return itemType;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getText() {
        return text;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public FeedItem getMediaShare() {
        return mediaShare;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DirectThreadItemMedia getMedia() {
        return media;
    }

    public String getUserId() {
        return userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public StoryLink getLink() {
        return link;
    }

    public DirectReactions getReactions() {
        return reactions;
    }

    public FeedItem getRavenMedia() {
        return ravenMedia;
    }

    public ReelShare getReelShare() {
        return reelShare;
    }

    public Placeholder getPlaceholder() {
        return placeholder;
    }

    public LocationItem getLocation() {
        return location;
    }

    public Hashtag getHashtag() {
        return hashtag;
    }

    public ArrayList<FeedItem> getPreviewMedias() {
        return previewMedias;
    }

    public DirectUser getProfile() {
        return profile;
    }

    public StoryShare getStoryShare() {
        return storyShare;
    }
}
