package app.core;

/**
 * Turns on notifications about a user's new posts, in the background.
 */
public class NotificationEnableTask extends RequestTask<NotificationEnableResponse> {
    private String userId;

    public NotificationEnableTask(String tag, String userId) {
        super(tag);
        this.userId = userId;
    }

    @Override
    public NotificationEnableResponse doInBackground() throws Exception {
        // userId is the user whose new posts trigger notifications, not the logged-in account.
        return AppGlobals.session.notificationService.enablePostNotifications(userId);
    }
}
