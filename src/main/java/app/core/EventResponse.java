package app.core;

/**
 * Reply to ignoring a follow request: status and the new friendship state.
 */
public class EventResponse extends FriendshipStatusResponse {}
