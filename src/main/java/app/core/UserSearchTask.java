package app.core;

/**
 * Runs a user search for query in the background, asking for 30 results. The typed onResult is an empty
 * hook that also receives the error.
 */
public class UserSearchTask extends RequestTask{
    private String query;

    public UserSearchTask(String key, String query) {
        super(key);
        this.query = query;

    }

    public UserSearchResponse fetch() throws Exception{
        return AppGlobals.session.friendships.search(query, 30, null);
    }
    @Override
    public Object doInBackground() throws Exception{
        return fetch();
    }
    @Override
    public void onResult(Exception e, Object result) throws Exception{
        onResult(e, (UserSearchResponse)result);
    }


    public void onResult(Exception e, UserSearchResponse userSearchResponse) {


    }

    public String getPostId() {
        return query;
    }
}
