/*
 * Fetches a following list for a query in the background: doInBackground calls fetchTags on the
 * shared session, and onResult casts the outcome and forwards it to onTagsResult.
 */
package app.core;

public class HashtagLoadTask extends RequestTask {
    private String query;
    private String token;
    private String rankToken;

    public HashtagLoadTask(String appName, String query, String token, String rankToken) {
        super(appName);
        this.query = query;
        this.token = token;
        this.rankToken = rankToken;
    }

    public FollowingResponse fetchTags() throws Exception {
        return AppGlobals.session.friendships.getFollowing(token, query, rankToken);
    }

    /**
     * Empty by default; subclasses override it to receive the error or the response.
     */
    public void onTagsResult(Exception result, FollowingResponse response) throws Exception {

    }

    @Override
    public void onResult(Exception result, Object response) throws Exception {
        onTagsResult(result, (FollowingResponse) response);
    }

    @Override
    public Object doInBackground() throws Exception {
        return fetchTags();
    }

    public String getQuery() {
        return query;
    }
}
