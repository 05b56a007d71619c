package app.core;

/**
 * Reply to an unblock: status and the new friendship state.
 */
public class ProfileSearchResponse extends FriendshipStatusResponse {}
