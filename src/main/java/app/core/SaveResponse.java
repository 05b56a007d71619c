package app.core;

/**
 * Reply to saving a post.
 */
public class SaveResponse extends ApiResponse {}
