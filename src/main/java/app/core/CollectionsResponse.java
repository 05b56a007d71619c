package app.core;

/**
 * Reply to making the account public, with the updated user.
 */
public class CollectionsResponse extends UserInfoResponse {}
