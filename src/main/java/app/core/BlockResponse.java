package app.core;

/**
 * Reply to a block: status and the new friendship state.
 */
public class BlockResponse extends FriendshipStatusResponse {}
