package app.core;

/**
 * Reply to an unfollow: status and the new friendship state.
 */
public class MediaInfo extends FriendshipStatusResponse {}
