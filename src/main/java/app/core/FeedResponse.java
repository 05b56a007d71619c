package app.core;

/**
 * Reply to making the account private, with the updated user.
 */
public class FeedResponse extends UserInfoResponse {}
