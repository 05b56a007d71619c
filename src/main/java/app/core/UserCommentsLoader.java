package app.core;

/**
 * Runs a top search (users and hashtags) for a query in the background.
 */
public class UserCommentsLoader extends RequestTask<SearchTopResponse> {
    private String query;
    private Double lat;
    private Double lng;

    public UserCommentsLoader(String tag, String query, Double lat, Double lng) {
        super(tag);
        this.query = query;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public SearchTopResponse doInBackground() throws Exception {
        // lat and lng are passed on as given.
        return AppGlobals.session.searchApi.topSearch(query, lat, lng);
    }

    /**
     * Returns the search query this loader was made with.
     */
    public String getPostId() {
        return query;
    }
}
