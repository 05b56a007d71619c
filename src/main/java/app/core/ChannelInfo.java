/*
 * Builds a channel record from a key-value map, keeping each present value as its string form and
 * wrapping the nested media map in a FeedItem; only the media has a getter.
 */
package app.core;

import java.util.Map;

public class ChannelInfo extends BaseModel {

    private String channelId;
    private String channelType;
    private String title;
    private String header;
    private String mediaCount;
    private FeedItem media;
    private String context;

    public ChannelInfo(Map<String, Object> map) {
        super(map);
    }

    public FeedItem getMedia() {
        return media;
    }

    @Override
    public void parseFields(Map<String, Object> data) {
        try {
            channelId = data.get("channel_id") != null ? String.valueOf(data.get("channel_id")) : null;
            channelType = data.get("channel_type") != null ? String.valueOf(data.get("channel_type")) : null;
            title = data.get("title") != null ? String.valueOf(data.get("title")) : null;
            header = data.get("header") != null ? String.valueOf(data.get("header")) : null;
            mediaCount = data.get("media_count") != null ? String.valueOf(data.get("media_count")) : null;
            // Media is parsed only when the value is a Map; any other type, such as a string,
            // leaves it null instead of failing the cast.
            media = data.get("media") != null && data.get("media") instanceof Map ? new FeedItem((Map<String, Object>) data.get("media")) : null;
            context = data.get("context") != null ? String.valueOf(data.get("context")) : null;
        } catch (Exception e) {
            // The exception is logged, not rethrown, so fields assigned before the failure keep
            // their values.
            ConsoleLogger.print(" Channel :" + e.getMessage());
        }
    }

}
