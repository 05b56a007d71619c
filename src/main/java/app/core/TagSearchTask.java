package app.core;

/**
 * Runs a hashtag search for query in the background, asking for 10 results. The typed onResult is an empty
 * hook that also receives the error.
 */
public class TagSearchTask extends RequestTask{

    private String query;

    public TagSearchTask(String key, String query) {
        super(key);
        this.query = query;

    }

    public TagSearchResponse fetch() throws Exception{
        return AppGlobals.session.searchApi.search(query, 10, null);
    }
    @Override
    public Object doInBackground() throws Exception{
        return fetch();
    }
    /**
     * A null result is passed on as null.
     */
    @Override
    public void onResult(Exception e, Object result) throws Exception{
        onResult(e, (TagSearchResponse)result);
    }


    public void onResult(Exception e, TagSearchResponse tagSearchResponse) {


    }
    public String getPostId() {
        return query;
    }


}
