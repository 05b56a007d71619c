/*
 * Parses an entry that may carry a media post, a stories section or a channel. Each part is built
 * only when its key holds a JSON object, and the others stay null. ExploreAdapter.setItems drops
 * any entry whose media post is null.
 */
package app.core;

import java.util.Map;

/**
 * One explore or saved-feed entry: a post, a stories section or a channel.
 */
public class ExploreItem extends BaseModel {
    private FeedItem feedItem;
    private StoriesSection stories;
    private ChannelInfo channel;

    public ExploreItem(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object obj = map.get("media");
            feedItem = obj instanceof Map ? new FeedItem((Map<String, Object>) obj) : null;
            obj = map.get("stories");
            stories = obj instanceof Map ? new StoriesSection((Map<String, Object>) obj) : null;
            obj = map.get("channel");
            channel = obj instanceof Map ? new ChannelInfo((Map<String, Object>) obj) : null;
        } catch (Exception ex) {
            // An exception from a nested constructor is logged and stops parsing here, so the
            // later keys stay unparsed. A failing media object, for example, leaves feedItem,
            // stories and channel all null.
            ConsoleLogger.print(" ExploreItem :" + ex.getMessage());
        }
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public StoriesSection getStories() {
        return stories;
    }

    public ChannelInfo getChannel() {
        return channel;
    }
}
