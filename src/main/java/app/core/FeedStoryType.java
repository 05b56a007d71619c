package app.core;

/**
 * Where an upload goes: the feed (single or album), a story, or a direct thread.
 */
public enum FeedStoryType {
    /**
     * Only FEED_TIMELINE_ALBUM and FEED_DIRECT add a flag in JsonUtils.toParamMap.
     */
    FEED_TIMELINE,
    FEED_TIMELINE_ALBUM,
    FEED_STORY,
    FEED_DIRECT,
    FEED_DIRECT_STORY
}
