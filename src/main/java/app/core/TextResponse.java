package app.core;

/**
 * One page of the home timeline (a feed page like UserFeedResponse); the last one is kept per
 * login in LoginDatabase ("ltresponse"), so the feed shows before it is reloaded.
 */
public class TextResponse extends UserFeedResponse {
}
