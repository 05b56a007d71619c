package app.core;

/**
 * Follows one user in the background; onResult gets the new friendship state.
 */
public class NetworkTask extends RequestTask<NetworkResult> {
    private String userId;

    public NetworkTask(String tag, String userId) {
        super(tag);
        this.userId = userId;
    }

    @Override
    public NetworkResult doInBackground() throws Exception {
        // userId is the user this call acts on, not the logged-in account.
        return AppGlobals.session.friendships.fetchMediaInfo(userId);
    }
}
