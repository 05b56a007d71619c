package app.core;

/**
 * Reply to unsaving a post.
 */
public class UnsaveResponse extends ApiResponse {}
