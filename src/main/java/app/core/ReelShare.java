package app.core;

import java.util.Map;

/**
 * A story shared into a direct thread or a feed item: the story media, its text and whether it
 * is a mention or a reply.
 */
public class ReelShare extends BaseModel {
    private String text;
    private StoryMentionType type;
    private FeedItem media;

    public ReelShare(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        // An exception is only logged. Fields after the failing one stay null.
        try {
            Object obj = map.get("text");
            // String.valueOf turns a non-string value into text, so a number 5 becomes "5". A
            // missing key stays null.
            text = obj != null ? String.valueOf(obj) : null;
            obj = map.get("type");
            // Types other than "mention" and "reply" leave the type null.
            if ("mention".equals(obj)) {
                type = StoryMentionType.MENTION;
            } else if ("reply".equals(obj)) {
                type = StoryMentionType.REPLY;
            }
            obj = map.get("media");
            // Only a JSON object becomes a FeedItem. Anything else leaves media null.
            media = obj instanceof Map ? new FeedItem((Map<String, Object>) obj) : null;
        } catch (Exception ex) {
            ConsoleLogger.print(" ReelShare :" + ex.getMessage());
        }
    }

    public String getText() {
        return text;
    }

    public StoryMentionType getType() {
        return type;
    }

    public FeedItem getMedia() {
        return media;
    }
}
