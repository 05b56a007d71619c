/*
 * Fetches a followers list for a query in the background: doInBackground calls fetchUsers on the
 * shared session, and onResult casts the outcome and forwards it to onUsersResult.
 */
package app.core;

public class PeopleLoadTask extends RequestTask {
    private String query;
    private String token;
    private String rankToken;

    public PeopleLoadTask(String appName, String query, String token, String rankToken) {
        super(appName);
        this.query = query;
        this.token = token;
        this.rankToken = rankToken;
    }

    public FollowersResponse fetchUsers() throws Exception {
        return AppGlobals.session.friendships.getFollowers(token, query, rankToken);
    }

    /**
     * Empty by default; subclasses override it to receive the error or the response.
     */
    public void onUsersResult(Exception result, FollowersResponse response) throws Exception {

    }

    @Override
    public void onResult(Exception result, Object response) throws Exception {
        onUsersResult(result, (FollowersResponse) response);
    }

    @Override
    public Object doInBackground() throws Exception {
        return fetchUsers();
    }

    public String getQuery() {
        return query;
    }
}
