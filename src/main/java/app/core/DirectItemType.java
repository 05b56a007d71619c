package app.core;

/**
 * Kind of a direct thread item, from its item_type key.
 */
public enum DirectItemType {
    PLACEHOLDER,
    TEXT,
    HASHTAG,
    LOCATION,
    PROFILE,
    MEDIA_SHARE,
    EXPIRING_MEDIA,
    MEDIA,
    LIKE,
    ACTION_LOG,
    REACTION,
    REEL_SHARE,
    STORY_SHARE,
    LINK,
    NOT_SUPPORTED
}
