/*
 * Wraps one ApiClient so callers get typed API calls. Each method builds one request object from
 * its arguments, adds the session values the client holds (uuid, user id, CSRF token or user
 * token) where that request needs them, passes it to client.execute and returns the result. Any
 * exception from building or executing the request reaches the caller. The only state is the
 * client.
 */
package app.core;

public class ApiRequests {

    private ApiClient client;

    public ApiRequests(ApiClient client) {
        this.client = client;
    }

    public UserTagReviewResponse setManualApproval(boolean requiresReview) throws Exception {
        UserTagReviewRequest request = new UserTagReviewRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), requiresReview);
        // The cast throws ClassCastException if execute returns any other response type.
        UserTagReviewResponse response = (UserTagReviewResponse) client.execute(request);
        return response;
    }

    public UsertagsResponse getUserTags(String userId, String maxId) throws Exception {
        UsertagsRequest request = new UsertagsRequest(userId, maxId);
        UsertagsResponse response = (UsertagsResponse) client.execute(request);
        return response;
    }

    public ClearSearchHistoryResponse clearHistory() throws Exception {
        return client.execute(new ClearSearchHistoryRequest(client.getUuid(), client.getCsrfToken()));
    }

    public RecentSearchesResponse getRecentSearches() throws Exception {
        return client.execute(new RecentSearchesRequest());
    }

    public ExploreFeedResponse getExploreFeed(boolean isPrefetch, String maxId) throws Exception {
        return client.execute(new ExploreFeedRequest(isPrefetch, maxId));
    }

    public TagSearchResponse search(String query, int count, String[] excludeList) throws Exception {
        // The leading true is fixed. The user token is read from the client on each call, so it
        // reflects the session at call time.
        return client.execute(new TagSearchRequest(true, count, query, client.getUserToken(), excludeList));
    }

    public SearchTopResponse topSearch(String query, Double lat, Double lng) throws Exception {
        // The type string and the two null arguments are fixed; only the query, the coordinates
        // and the user token vary.
        return client.execute(new TopSearchRequest(query, lat, lng, "blended", null, null, client.getUserToken()));
    }

    public HashtagInfoResponse getTagInfo(String tag) throws Exception {
        return client.execute(new TagInfoRequest(tag));
    }

    public HashtagFeedResponse getTagFeed(String tag, String maxId) throws Exception {
        return client.execute(new HashtagFeedRequest(tag, maxId));
    }

    public RelatedTagsResponse getRelatedTags(String tag) throws Exception {
        return client.execute(new RelatedTagsRequest(tag));
    }
}
