package app.core;

/**
 * Builds each request from its arguments or the client's session values. It casts the client's
 * parsed reply to the expected type; any other type throws ClassCastException.
 */
public class ApiRequests {

    private ApiClient client;

    public ApiRequests(ApiClient client) {
        this.client = client;
    }

    public UserTagReviewResponse getUserTagReview(boolean requiresReview) throws Exception {
        UserTagReviewRequest request = new UserTagReviewRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), requiresReview);
        UserTagReviewResponse response = (UserTagReviewResponse) client.execute(request);
        return response;
    }

    public UsertagsResponse getUserTags(String userId, String maxId) throws Exception {
        UsertagsRequest request = new UsertagsRequest(userId, maxId);
        UsertagsResponse response = (UsertagsResponse) client.execute(request);
        return response;
    }
}
