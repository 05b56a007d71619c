package app.core;

/**
 * Kind of a post's media; toString() is sent as media_type ("photo", "video").
 */
public enum MediaType {
    /**
     * The constant names are the wire strings, so renaming one changes what is sent.
     */
    photo,
    video,
    album
}
