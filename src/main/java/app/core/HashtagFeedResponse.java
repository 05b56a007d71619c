package app.core;

/**
 * One page of the posts under a hashtag (a feed page like UserFeedResponse).
 */
public class HashtagFeedResponse extends UserFeedResponse {
}
