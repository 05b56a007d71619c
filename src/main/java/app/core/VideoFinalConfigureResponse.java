package app.core;

/**
 * The video post made by the final configure call.
 */
public class VideoFinalConfigureResponse extends FeedStory {}
