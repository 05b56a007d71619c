package app.core;

/**
 * Reply to turning on post notifications for a user.
 */
public class NotificationEnableResponse extends ApiResponse {}
