package app.core;

/**
 * The logged-in account's own user.
 */
public class StoryTrayResult extends UserInfoResponse {}
