/*
 * Turns post notifications for one user on or off through the shared ApiClient. It fills each
 * PostNotificationsRequest with the client's own uuid, user id and CSRF token, and the boolean it
 * passes decides both the path and the reply type.
 */
package app.core;

/**
 * Turns notifications about a user's new posts on and off.
 */
public class NotificationService {
    private ApiClient client;

    public NotificationService(ApiClient client) {
        this.client = client;
    }

    public NotificationEnableResponse enablePostNotifications(String userId) throws Exception {
        return client.execute(new PostNotificationsRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), userId, true));
    }

    public NotificationDisableResponse disablePostNotifications(String userId) throws Exception {
        return client.execute(new PostNotificationsRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), userId, false));
    }
}
