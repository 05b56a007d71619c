package app.core;

/**
 * Kind of a shared story in a direct item: a mention or a reply.
 */
public enum StoryMentionType {
    /**
     * ReelShare maps "mention" and "reply" to these. Any other type has no constant and stays
     * null.
     */
    MENTION,
    REPLY
}
