package app.core;

/**
 * An older page of the activity feed, in the same sections as the inbox.
 */
public class ActivityResponse extends NotificationsResponse {}
