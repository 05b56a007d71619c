package app.core;

/**
 * Reply to approving a follow request: status and the new friendship state.
 */
public class EventLogResponse extends FriendshipStatusResponse {}
