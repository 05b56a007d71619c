package app.core;

/**
 * Kind of a direct send; SendItemRequest picks the endpoint from it.
 */
public enum ContentType2 {
    /**
     * The names are lower case, so name() gives the strings exactly as written.
     */
    reaction,
    message,
    hashtag,
    location,
    like,
    profile,
    photo,
    video,
    media_share,
    links,
    story
}
