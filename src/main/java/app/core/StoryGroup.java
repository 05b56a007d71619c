package app.core;

/**
 * The story made from several uploaded items.
 */
public class StoryGroup extends FeedStory {}
