package app.core;

import android.app.Activity;

/**
 * Turns off notifications about a user's new posts, in the background.
 */
public class NotificationDisableTask extends RequestTask<NotificationDisableResponse> {
    private String userId;

    /**
     * The activity argument is not kept. Only the tag and userId are used.
     */
    public NotificationDisableTask(Activity activity, String tag, String userId) {
        super(tag);
        this.userId = userId;
    }

    @Override
    public NotificationDisableResponse doInBackground() throws Exception {
        return AppGlobals.session.notificationService.disablePostNotifications(userId);
    }
}
