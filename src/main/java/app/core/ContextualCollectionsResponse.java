package app.core;

/**
 * Reply to taking a post out of collections.
 */
public class ContextualCollectionsResponse extends ApiResponse {}
