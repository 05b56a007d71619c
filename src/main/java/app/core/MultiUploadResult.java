package app.core;

/**
 * The album post made by the sidecar configure call.
 */
public class MultiUploadResult extends FeedStory {}
