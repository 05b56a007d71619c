/*
 * Lists the notification kinds that NotificationAdapter maps to row layouts.
 */
package app.core;

public enum NotificationType {
    user_starting_following_you,
    user_liked_you,
    user_commented_or_mentioned,
    user_liked_someone,
    user_starting_following_someone,
    follow_request
}
