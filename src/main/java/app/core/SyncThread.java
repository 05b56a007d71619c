package app.core;

import java.util.LinkedHashMap;

/**
 * The not-follow-back detector's sync: reads every page of the account's followers and following
 * and replaces the user table with them (count is their expected total). The listener can be
 * replaced while the thread runs, so a recreated screen picks up the running sync.
 */
public class SyncThread extends Thread {

    /**
     * The expected total, only passed on to onProgress.
     */
    private final Integer count;
    /**
     * Volatile so a listener set from another thread is seen by the next callback.
     */
    private volatile SyncListener listener;

    public SyncThread(Integer count) {
        this.count = count;
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            String me = AppGlobals.session.getUserId();
            LinkedHashMap<String, DirectUser> followers = new LinkedHashMap<>();
            LinkedHashMap<String, DirectUser> following = new LinkedHashMap<>();
            String cursor = null;
            // One request per page until the server returns no next cursor.
            do {
                FollowersResponse page = AppGlobals.session.friendships.getFollowers(me, null, cursor);
                // Keyed by user id, so a user seen on two pages is kept once.
                for (DirectUser u : page.getUsers())
                    followers.put(u.getUserId(), u);
                cursor = page.getNextMaxId();
                listener.onProgress(followers.size(), count);
            } while (cursor != null && !cursor.isEmpty());
            // The first loop leaves cursor null or empty, so this loop starts without a page
            // cursor.
            do {
                FollowingResponse page = AppGlobals.session.friendships.getFollowing(me, null, cursor);
                for (DirectUser u : page.getUsers())
                    following.put(u.getUserId(), u);
                cursor = page.getNextMaxId();
                // Progress now adds both lists, e.g. 300 followers and 40 following give 340.
                listener.onProgress(followers.size() + following.size(), count);
            } while (cursor != null && !cursor.isEmpty());
            // Following comes first; putAll then puts the followers copy in for users in both
            // lists, without moving them.
            LinkedHashMap<String, DirectUser> all = new LinkedHashMap<>(following);
            all.putAll(followers);
            // Only reached when both lists were read in full; an exception while reading leaves
            // the old table in place.
            AppGlobals.store.deleteFile(AppGlobals.store.getCacheFile().getName());
            for (DirectUser u : all.values())
                AppGlobals.store.updateSettings(u.getUserId(), u.getUsername(), u.getProfilePicUrl(),
                        followers.containsKey(u.getUserId()), following.containsKey(u.getUserId()), u.isPrivate());
        } catch (Exception e) {
            error = e;
        }
        // Always called once, with a null error on success.
        listener.onFinished(error);
    }
}
