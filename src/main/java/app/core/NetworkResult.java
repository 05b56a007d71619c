package app.core;

/**
 * Reply to a follow: status and the new friendship state.
 */
public class NetworkResult extends FriendshipStatusResponse {}
