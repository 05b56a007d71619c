package app.core;

/**
 * Reply to turning off post notifications for a user.
 */
public class NotificationDisableResponse extends ApiResponse {}
