/*
 * Shows one of several user lists (followers, following, pending requests, comment likers, blocked
 * users, likers or viewers, or a contact picker) in a RecyclerView, chosen by the "type" argument
 * in readArguments. Each loader fetches users on a background task, keeps only users with a
 * username and id, then makes a second background call for their friendship statuses, binds them
 * onto the users and hands the page to the adapter. The plain lists and the search path share the
 * paging state nextCursor and hasMore. setupSearch saves the plain list's paging into listCursor
 * and listHasMore while a query is typed and restores it when the box is cleared. queryResults
 * keeps only the latest query live, so late search replies are dropped. readArguments uses views
 * found in initViews, so it must run after it; onDestroy clears the adapter.
 */
package app.core;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.elrelio.R;
import ir.elrelio.fragments.PresenterFragment;
import ir.a.UserListType;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lifecycle methods receive the host Fragment, and its arguments bundle supplies the list
 * type, the "uid" value and, for likes or views, the "lc" and "vc" counts.
 */
public class UserListFragment
        extends BaseFragment {
    private ImageButton backButton;
    private TextView titleText;
    private ViewGroup searchLayout;
    private ProgressBar listProgress;
    private ProgressBar searchProgress;
    /**
     * Cursor sent with the next list or search request. Null means the first page. After each page
     * it is set to the response's next max id.
     */
    private String nextCursor;

    private EditText searchEditText;
    private ImageButton searchButton;
    /**
     * Gate for infinite scrolling. onLoadMore clears it before requesting, and the list and search
     * callbacks set it again from the response.
     */
    private boolean hasMore;
    private RecyclerView recyclerView;
    private ThreadInfoAdapter adapter;
    /**
     * Accumulated plain-list pages for Follower, Following and SpecificContact, re-shown when the
     * search box is emptied. It stays null for the other list types.
     */
    private ArrayList<DirectUser> items;
    /**
     * Maps each typed query to whether it is still the current one. It is created only in
     * setupSearch, so it is null for list types without search, and it gains one entry per
     * distinct query typed.
     */
    private Map<String, Boolean> queryResults;
    /**
     * Search box text captured just before each edit, so afterTextChanged can tell whether the
     * user is leaving an empty box or replacing an earlier query.
     */
    private String previousQuery;
    /**
     * Saved paging of the plain list while search results are shown; restored into nextCursor and
     * hasMore when the box is cleared.
     */
    private String listCursor;
    private boolean listHasMore;
    private String userId;
    private UserListType listType;
    /**
     * Label passed to every BackgroundTask, to the search tasks and to the logger.
     */
    private final String tag = "34";

    /**
     * Hands the inflater, container and user-list layout to BaseFragment. Views are looked up
     * later, in initViews.
     */
    public UserListFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_user_lists);
    }

    /**
     * Swaps the search button for the search spinner; showEmpty reverses both.
     */
    private void showSearchProgress() {
        searchButton.setVisibility(View.GONE);
        searchProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the page after nextCursor for uid and does nothing for a null uid. Example: first call
     * with nextCursor null, reply with next id "X": hasMore becomes true, the rows go in with the
     * first-page flag and nextCursor becomes "X". On the next scroll, if the reply has no next id,
     * hasMore becomes false and nextCursor returns to null.
     */
    private void loadFollowers(final String uid) {
        if (uid == null)
            return;

        showLoading();

        AppGlobals.runInBackground(new BackgroundTask<FollowersResponse>(tag) {
            @Override
            public FollowersResponse doInBackground()
                    throws Exception {
                return AppGlobals.session.friendships.getFollowers(uid, null, nextCursor);
            }

            @Override
            public void onSuccess(final FollowersResponse response) {
                hideLoading();

                // Users missing a username or id are skipped, so mids and usersList stay
                // index-aligned and every id sent to the status lookup is non-null.
                final ArrayList<String> mids = new ArrayList<>();
                final ArrayList<DirectUser> usersList = new ArrayList<>();
                for (final DirectUser user : response.getUsers())
                    if (user.getUsername() != null)
                        if (user.getId() != null) {
                            mids.add(user.getId());
                            usersList.add(user);
                        }
                // An empty page leaves cursor and hasMore untouched. After a load-more, hasMore is
                // already false, so paging stops here.
                if (usersList.size() == 0) {
                    showEmpty();
                    return;
                }
                // Friendship statuses come from a second request for just this page's ids, made
                // only after the user page has arrived.
                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusesResponse>(tag) {
                    @Override
                    public FriendshipStatusesResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getFriendshipStatuses(mids.toArray(new String[mids.size()]));
                    }

                    @Override
                    public void onSuccess(FriendshipStatusesResponse fsResponse) {
                        // this page was already shown
                        if (nextCursor != null &&
                                nextCursor.equals(response.getNextMaxId()))
                            return;
                        // Statuses are written onto the same DirectUser objects that go into items
                        // and the adapter, so both see them.
                        bindUserMetadata(usersList, fsResponse.getFriendshipStatuses());
                        items.addAll(usersList);
                        // A null cursor means this reply is the first page. hasMore then depends
                        // only on whether the server sent a next id.
                        if (nextCursor == null) {
                            hasMore = response.getNextMaxId() != null;
                            adapter
                                    .addUsers(usersList, true, recyclerView);
                        } else {
                            if (nextCursor != null && response.getNextMaxId() == null)
                                hasMore = false;
                            else
                                hasMore = true;
                            adapter
                                    .addUsers(usersList, false, recyclerView);
                        }
                        // The cursor advances last, so the duplicate check above compares against
                        // the cursor this request used.
                        nextCursor = response.getNextMaxId();
                    }

                    @Override
                    public void onError(Exception error) throws Exception {
                        FragmentNavigator.showErrorDialog(getActivity(), error);
                    }
                });
            }

            @Override
            public void onError(Exception error) throws Exception {
                hideLoading();
                FragmentNavigator.showErrorDialog(UserListFragment.this.getActivity(), error);
            }
        });
    }

    /**
     * Copies each user's status from the map when their id is a key. Users with no entry keep
     * their existing status. The users are changed in place and nothing is returned.
     */
    private void bindUserMetadata(ArrayList<DirectUser> usersList, Map<String, FollowState> friendshipStatuses) {
        for (DirectUser directUser : usersList)
            if (friendshipStatuses.containsKey(directUser.getId()))
                directUser.setFriendshipStatus(friendshipStatuses.get(directUser.getId()));
    }


    /**
     * Same two-step flow as loadFollowers, but for accounts uid follows; SpecificContact uses it
     * too. The list spinner is hidden only in the status callbacks, so it stays up through both
     * requests.
     */
    private void loadFollowing(final String uid) {
        if (uid == null)
            return;

        showLoading();
        AppGlobals.runInBackground(new BackgroundTask<FollowingResponse>(tag) {
            @Override
            public FollowingResponse doInBackground()
                    throws Exception {
                return AppGlobals.session.friendships.getFollowing(uid, null, nextCursor);
            }

            @Override
            public void onSuccess(final FollowingResponse response) {
                // The loading spinner is still showing here; it is hidden after the status lookup.
                final ArrayList<String> mids = new ArrayList<>();
                final ArrayList<DirectUser> usersList = new ArrayList<>();
                for (final DirectUser user : response.getUsers())
                    if (user.getUsername() != null)
                        if (user.getId() != null) {
                            mids.add(user.getId());
                            usersList.add(user);
                        }
                if (usersList.size() == 0) {
                    showEmpty();
                    return;
                }
                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusesResponse>(tag) {
                    @Override
                    public FriendshipStatusesResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getFriendshipStatuses(mids.toArray(new String[mids.size()]));
                    }

                    @Override
                    public void onSuccess(FriendshipStatusesResponse fsResponse) {
                        hideLoading();

                        if (nextCursor != null &&
                                nextCursor.equals(response.getNextMaxId()))
                            return;
                        bindUserMetadata(usersList, fsResponse.getFriendshipStatuses());
                        items.addAll(usersList);
                        if (nextCursor == null) {
                            hasMore = response.getNextMaxId() != null;
                            adapter.addUsers(usersList, true, recyclerView);
                        } else {
                            if (nextCursor != null && response.getNextMaxId() == null)
                                hasMore = false;
                            else
                                hasMore = true;
                            adapter.addUsers(usersList, false, recyclerView);
                        }
                        nextCursor = response.getNextMaxId();
                    }

                    @Override
                    public void onError(Exception error) throws Exception {
                        hideLoading();
                        FragmentNavigator.showErrorDialog(getActivity(), error);
                    }
                });
            }

            @Override
            public void onError(Exception error) throws Exception {
                FragmentNavigator.showErrorDialog(UserListFragment.this.getActivity(), error);
            }
        });
    }

    /**
     * Hides both spinners and shows the search button. Searches call it to end their spinner even
     * when rows were found, not only for empty results.
     */
    private void showEmpty() {
        hideLoading();
        searchButton.setVisibility(View.VISIBLE);
        searchProgress.setVisibility(View.GONE);
    }

    /**
     * Loads a single page of likers for uid, with no cursor or load-more path. Unlike the follower
     * loaders, it also drops users without a profile picture URL.
     */
    private void loadCommentLikers(final String uid) {
        showLoading();
        AppGlobals.runInBackground(new BackgroundTask<CommentLikersResponse>(tag) {
            @Override
            public CommentLikersResponse doInBackground() throws Exception {
                return AppGlobals.session.media.getCommentLikers(uid);
            }

            @Override
            public void onSuccess(CommentLikersResponse response) {
                final ArrayList<String> mids = new ArrayList<>();
                final ArrayList<DirectUser> usersList = new ArrayList<>();
                for (final DirectUser user : response.getLikers())
                    if (user.getId() != null && user.getProfilePicUrl() != null)
                        if (user.getUsername() != null) {
                            usersList.add(user);
                            mids.add(user.getId());
                        }
                if (usersList.size() == 0) {
                    showEmpty();
                    return;
                }
                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusesResponse>(tag) {
                    @Override
                    public FriendshipStatusesResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getFriendshipStatuses(mids.toArray(new String[mids.size()]));
                    }

                    @Override
                    public void onSuccess(FriendshipStatusesResponse fsResponse) {
                        hideLoading();
                        bindUserMetadata(usersList, fsResponse.getFriendshipStatuses());
                        // Rows are always added with the first-page flag, since this list has only
                        // one page.
                        adapter.addUsers(usersList, true, recyclerView);
                    }

                    @Override
                    public void onError(Exception error) throws Exception {
                        hideLoading();
                        FragmentNavigator.showErrorDialog(getActivity(), error);
                    }
                });

            }

            @Override
            public void onError(Exception error) throws Exception {
                FragmentNavigator.showErrorDialog(UserListFragment.this.getActivity(), error);
            }
        });
    }

    /**
     * Single-page list of likers for uid, using the same filter and status lookup as the follower
     * loaders. The header built in buildHeaderView sits above these rows.
     */
    private void loadLikesOrViews(final String uid) {
        showLoading();
        AppGlobals.runInBackground(new BackgroundTask<LikeOrViewResponse>(tag) {
            @Override
            public LikeOrViewResponse doInBackground()
                    throws Exception {
                return AppGlobals.session.media.getLikers(
                        uid);
            }

            @Override
            public void onSuccess(final LikeOrViewResponse response) {
                final ArrayList<String> mids = new ArrayList<>();
                final ArrayList<DirectUser> usersList = new ArrayList<>();
                for (final DirectUser user : response.getUsers())
                    if (user.getUsername() != null)
                        if (user.getId() != null) {
                            mids.add(user.getId());
                            usersList.add(user);
                        }
                if (usersList.size() == 0) {
                    showEmpty();
                    return;
                }
                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusesResponse>(tag) {
                    @Override
                    public FriendshipStatusesResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getFriendshipStatuses(mids.toArray(new String[mids.size()]));
                    }

                    @Override
                    public void onSuccess(FriendshipStatusesResponse fsResponse) {
                        hideLoading();
                        bindUserMetadata(usersList, fsResponse.getFriendshipStatuses());
                        // Always added as a first page, since this list type has no load-more case
                        // in the scroll listener.
                        adapter.addUsers(usersList, true, recyclerView);
                    }

                    @Override
                    public void onError(Exception error) throws Exception {
                        hideLoading();
                        FragmentNavigator.showErrorDialog(getActivity(), error);
                    }
                });

            }

            @Override
            public void onError(Exception error) throws Exception {
                FragmentNavigator.showErrorDialog(UserListFragment.this.getActivity(), error);
            }
        });
    }

    /**
     * Installs the search box watcher. readArguments calls it only for Follower, Following and
     * SpecificContact, after their first load has started.
     */
    private void setupSearch() {

        queryResults = new LinkedHashMap<>();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after)
            {
                // Captured before the edit is applied, so it holds the query being replaced.
                previousQuery = s.toString();
            }

            @Override
            public void onTextChanged(
                    CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // A new query starts a fresh result set, so paging begins again from the first
                    // page.
                    // The plain list's paging is kept while a search is shown.
                    if (previousQuery == null || previousQuery.isEmpty()) {
                        // Example: the plain list has paged to cursor "C" when the user types "a".
                        // previousQuery is empty, so "C" is saved. Typing "ab" next does not save
                        // again, because previousQuery is "a".
                        listCursor = nextCursor;
                        listHasMore = hasMore;
                    }
                    // Every edit resets search paging, so the new query starts at its first page.
                    nextCursor = null;
                    hasMore = true;
                    if (s != null) {
                        // Rows from the plain list or the previous query are removed before
                        // anything new is shown.
                        adapter.clear(recyclerView);
                        final String curQuery = s.toString();

                        // Clearing the box restores the saved paging and re-adds all accumulated
                        // plain-list rows. The switch below still runs, but both search methods
                        // return early on an empty box.
                        if (curQuery.isEmpty()) {
                            nextCursor = listCursor;
                            hasMore = listHasMore;
                            adapter.addUsers(items, true, recyclerView);
                            showEmpty();
                        }
                        // only the latest query may still show its results
                        if (previousQuery != null && !previousQuery.isEmpty())
                            queryResults.put(previousQuery, false);
                        // The search callbacks look up this entry before adding rows, so replies
                        // for replaced queries are dropped.
                        queryResults.put(curQuery, true);

                        // Follower lists search through searchByQuery, while Following and
                        // SpecificContact both use searchFollowersByQuery. Other types never
                        // install this watcher.
                        switch (listType) {
                            case Follower:
                                searchByQuery();
                                break;
                            case Following:
                                searchFollowersByQuery();
                                break;
                            case SpecificContact:
                                searchFollowersByQuery();
                                break;
                        }

                    }
                } catch (Exception ex) {
                    // Any exception thrown while handling the edit is logged under the fragment's
                    // tag instead of leaving the text callback.
                    Logger.logException(tag, "1", ex);
                }

            }
        });
    }

    /**
     * Builds the header row for the LikeOrView list from the "lc" and "vc" string arguments, and
     * also sets the screen title. An empty "vc" selects the likes-only layout; otherwise the view
     * count fills the views field with the play icon.
     */
    private View buildHeaderView(final Fragment fragment) {
        View postHeaderView = LayoutInflater.
                from(getActivity()).
                inflate(R.layout.layout_home_view_like, null, false)
                ;

        final String likeCount = fragment.getArguments().getString("lc");
        final String viewCount = fragment.getArguments().getString("vc");

        ImageView likeView =
                (ImageView) postHeaderView.findViewById(
                        R.id.image_button_home_post_views);
        TextView postLikesCountNumber =
                (TextView) postHeaderView.findViewById(
                        R.id.text_view_home_post_likes_numbers);
        TextView postViewsCountNumber =
                (TextView) postHeaderView.findViewById(
                        R.id.text_view_home_post_views_numbers);
        TextView postLikeNames =
                (TextView) postHeaderView.findViewById(
                        R.id.text_view_home_post_likes_names);

        // Likes-only layout: both count fields show the like count with the same format, and the
        // thumb icon replaces the play icon.
        if (viewCount.isEmpty()) {
            titleText.setText(R.string.likes_count);
            likeView.setImageResource(R.drawable.ic_thumb_up_black_66dp);
            postViewsCountNumber
                    .setText(String.format(
                            getActivity().getString(R.string.liked_count_format), likeCount));
            postLikeNames.setText(R.string.these_users_liked_post);
            postLikesCountNumber.setText(
                    String.format(
                            getActivity().getString(R.string.liked_count_format), likeCount
                    ));
        }
        else {
            titleText.setText(R.string.like_view_count);
            likeView.setImageResource(R.drawable.ic_play_arrow_black_66dp);
            postViewsCountNumber
                    .setText(String.format(
                            getActivity().getString(R.string.viewed_count_format), viewCount));
            postLikeNames.setText(R.string.these_users_liked_post);
            postLikesCountNumber.setText(
                    String.format(
                            getActivity().getString(R.string.liked_count_format), likeCount
                    ));
        }
        return postHeaderView;
    }

    /**
     * Runs the following-list search for the current box text. It returns early if the box is
     * empty or the text is no longer the live query. Otherwise HashtagLoadTask runs with the
     * query, userId and nextCursor, and reports an error or a FollowingResponse through
     * onTagsResult.
     */
    private void searchFollowersByQuery() {
        showSearchProgress();
        final String mQuery = searchEditText.getText().toString();
        if (mQuery.isEmpty()) {
            showEmpty();
            return;
        }
        // A false entry means the user has typed a newer query since this one, so nothing is
        // requested for it.
        if (queryResults != null && !queryResults.get(mQuery)) {
            showEmpty();
            return;
        }
        Thread searchAt = new Thread(new HashtagLoadTask(tag, mQuery, userId, nextCursor) {
            @Override
            public void onTagsResult(Exception error, final FollowingResponse response) {
                // A failed search only ends the spinner. No error dialog is shown, unlike the list
                // loaders.
                if (error != null) {
                    showEmpty();
                    return;
                }

                final ArrayList<String> mids = new ArrayList<>();
                final ArrayList<DirectUser> usersList = new ArrayList<>();

                for (final DirectUser user : response.getUsers())
                    if (user.getUsername() != null) {
                        if (user.getId() != null) {
                            mids.add(user.getId());
                            usersList.add(user);
                        }
                    }
                if (usersList.size() == 0) {
                    showEmpty();
                    return;
                }
                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusesResponse>(getQuery()) {
                    @Override
                    public FriendshipStatusesResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getFriendshipStatuses(mids.toArray(new String[mids.size()]));
                    }

                    @Override
                    public void onSuccess(FriendshipStatusesResponse fsResponse) {
                        // Same repeated-page check as the list loaders: a reply whose next id
                        // equals the cursor used is ignored.
                        if (nextCursor != null && nextCursor.equals(response.getNextMaxId()))
                            return;
                        bindUserMetadata(usersList, fsResponse.getFriendshipStatuses());
                        // the query changed in the meantime
                        if (queryResults != null && !queryResults.get(getQuery()))
                            return;
                        // Ends the search spinner before the rows are added.
                        showEmpty();
                        // A null cursor marks the first page of this query. Its rows go in with
                        // the first-page flag, and hasMore is left as it was.
                        if (nextCursor == null)
                            adapter.addUsers(usersList, true, recyclerView);
                        else {
                            if (nextCursor != null && response.getNextMaxId() == null)
                                hasMore = false;
                            else
                                hasMore = true;
                            adapter.addUsers(usersList, false, recyclerView);
                        }
                        // Stored so the next load-more continues this query from where it stopped.
                        nextCursor = response.getNextMaxId();
                    }

                    @Override
                    public void onError(Exception error) throws Exception {
                        FragmentNavigator.showErrorDialog(getActivity(), error);
                    }
                });

            }
        });

        // The search thread is started directly rather than through AppGlobals, so it does not
        // use the background task queue.
        searchAt.setPriority(Thread.MAX_PRIORITY);
        searchAt.start();
    }

    /**
     * Follower counterpart of searchFollowersByQuery: the same early returns and the same filter,
     * status lookup and stale-query check, but using PeopleLoadTask with a FollowersResponse.
     */
    private void searchByQuery() {
        showSearchProgress();
        final String mQuery = searchEditText.getText().toString();
        if (mQuery.isEmpty()) {
            showEmpty();
            return;
        }
        if (queryResults != null && !queryResults.get(mQuery)) {
            showEmpty();
            return;
        }
        Thread searchAt = new Thread(new PeopleLoadTask(tag, mQuery, userId, nextCursor) {
            @Override
            public void onUsersResult(Exception error, final FollowersResponse response) {
                if (error != null) {
                    showEmpty();
                    return;
                }

                final ArrayList<String> mids = new ArrayList<>();
                final ArrayList<DirectUser> usersList = new ArrayList<>();

                for (final DirectUser user : response.getUsers())
                    if (user.getUsername() != null) {
                        if (user.getId() != null) {
                            mids.add(user.getId());
                            usersList.add(user);
                        }
                    }
                if (usersList.size() == 0) {
                    showEmpty();
                    return;
                }
                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusesResponse>(getQuery()) {
                    @Override
                    public FriendshipStatusesResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getFriendshipStatuses(mids.toArray(new String[mids.size()]));
                    }


                    @Override
                    public void onSuccess(FriendshipStatusesResponse fsResponse) {
                        if (nextCursor != null && nextCursor.equals(response.getNextMaxId()))
                            return;
                        bindUserMetadata(usersList, fsResponse.getFriendshipStatuses());
                        // Statuses are bound before this check, but rows from a replaced query
                        // never reach the adapter.
                        if (queryResults != null && !queryResults.get(getQuery()))
                            return;
                        showEmpty();
                        if (nextCursor == null)
                            adapter.addUsers(usersList, true, recyclerView);
                        else {
                            if (nextCursor != null && response.getNextMaxId() == null)
                                hasMore = false;
                            else
                                hasMore = true;
                            adapter.addUsers(usersList, false, recyclerView);
                        }
                        nextCursor = response.getNextMaxId();
                    }

                    @Override
                    public void onError(Exception error) throws Exception {
                        FragmentNavigator.showErrorDialog(getActivity(), error);
                    }
                });

            }
        });

        // Like the following search, this thread runs outside the AppGlobals background queue.
        searchAt.setPriority(Thread.MAX_PRIORITY);
        searchAt.start();
    }

    /**
     * Loads pending follow requests in one page, with no cursor. There is no empty-page check, so
     * a page with no usable users still makes the status call with an empty id array.
     */
    private void loadFollowRequests() {
        showLoading();
        AppGlobals.runInBackground(new BackgroundTask<PendingFriendshipsResponse>(tag) {
            @Override
            public PendingFriendshipsResponse doInBackground()
                    throws Exception {
                return AppGlobals.session.friendships.getPendingRequests();
            }

            @Override
            public void onSuccess(PendingFriendshipsResponse response) {
                final ArrayList<String> mids = new ArrayList<>();
                final ArrayList<DirectUser> usersList = new ArrayList<>();
                // Users without an id, profile picture URL or username are skipped.
                for (final DirectUser user : response.getUsers())
                    if (user.getId() != null && user.getProfilePicUrl() != null)
                        if (user.getUsername() != null) {
                            usersList.add(user);
                            mids.add(user.getId());
                        }
                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusesResponse>(tag) {
                    @Override
                    public FriendshipStatusesResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getFriendshipStatuses(mids.toArray(new String[mids.size()]));
                    }

                    @Override
                    public void onSuccess(FriendshipStatusesResponse fsResponse) {
                        // The id list is no longer needed once the status reply has arrived.
                        mids.clear();
                        hideLoading();

                        bindUserMetadata(usersList, fsResponse.getFriendshipStatuses());
                        adapter.addUsers(usersList, true, recyclerView);
                    }

                    @Override
                    public void onError(Exception error) throws Exception {
                        mids.clear();
                        hideLoading();
                        FragmentNavigator.showErrorDialog(getActivity(), error);
                    }
                });

            }

            @Override
            public void onError(Exception error) throws Exception {
                FragmentNavigator.showErrorDialog(getContext(), error);
            }
        });
    }

    /**
     * Loads blocked users from nextCursor. There is no status request; each kept user gets a
     * locally built status marked as blocking.
     */
    private void loadBlocked() {
        showLoading();
        AppGlobals.runInBackground(new BackgroundTask<BlockedListResponse>(tag) {
            @Override
            public BlockedListResponse doInBackground()
                    throws Exception {
                return AppGlobals.session.friendships.getBlockedUsers(nextCursor);
            }

            @Override
            public void onSuccess(BlockedListResponse response) {
                hideLoading();
                final ArrayList<DirectUser> usersList = new ArrayList<>();
                for (final DirectUser user : response.getUsers())
                    if (user.getPk() != null && user.getProfilePicUrl() != null)
                        if (user.getUsername() != null) {
                            // The list code elsewhere keys users by getId, so a user with only a
                            // pk gets the pk copied into its id.
                            if (user.getId() == null)
                                user.setId(user.getPk());
                            usersList.add(user);
                            FollowState mFollowStat = new FollowState(null);
                            mFollowStat.setBlocking(true);
                            user.setFriendshipStatus(mFollowStat);
                        }
                adapter.addUsers(usersList, true, recyclerView);
            }

            @Override
            public void onError(Exception error) throws Exception {
                hideLoading();
                FragmentNavigator.showErrorDialog(UserListFragment.this.getActivity(), error);
            }
        });
    }

    /**
     * Shows the list spinner and hides the search button; hideLoading reverses both.
     */
    private void showLoading() {
        searchButton.setVisibility(View.GONE);
        listProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Looks up the header and search views from rootView. hasMore starts true so the first scroll
     * to the end can request a page. The RecyclerView is looked up later, in readArguments.
     */
    @Override
    public void initViews() {
        hasMore = true;
        listProgress = (ProgressBar) rootView.findViewById(R.id.list_progress);
        backButton =
                (ImageButton) rootView.findViewById(
                        R.id.image_button_profile_follower_back);
        searchLayout = (ViewGroup) rootView.findViewById(R.id.layout_search_follower);
        titleText =
                (TextView) rootView.findViewById(
                        R.id.text_view_profile_follower);
    searchEditText = (EditText) rootView
            .findViewById(R.id.edit_text_search_user_lists);
    searchButton = (ImageButton) rootView.findViewById(R.id.image_button_search);
    searchProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_search_list);

    }

    private void hideLoading() {
        searchButton.setVisibility(View.VISIBLE);
        listProgress.setVisibility(View.GONE);
    }

    /**
     * Reads the list type and, for each type, creates the adapter, sets the title, reads "uid"
     * where needed and starts the first load. A missing type returns at once, leaving adapter,
     * back button and scrolling unset.
     */
    @Override
    public void readArguments(final Fragment fragment) {
        listType = (UserListType) fragment.getArguments().getSerializable("type");

        if (listType == null)
            return;

        Bundle args = fragment.getArguments();
        switch (listType) {
            case Follower:
                adapter = new ThreadInfoAdapter(null, listType);
                titleText.setText(R.string.t_followers);
                userId = args.getString("uid");
                items = new ArrayList<>();
                loadFollowers(userId);
                setupSearch();
                break;
            case Following:
                adapter = new ThreadInfoAdapter(null, listType);
                titleText.setText(R.string.t_followings);
                userId = args.getString("uid");
                items = new ArrayList<>();
                loadFollowing(userId);
                setupSearch();
                break;
            // Follow requests, comment likers, blocked users and likes or views hide the search
            // bar and never call setupSearch, so queryResults and items stay null for them.
            case FollowRequests:
                adapter = new ThreadInfoAdapter(null, listType);
                searchLayout.setVisibility(View.GONE);
                titleText.setText(R.string.t_pending_requests);
                loadFollowRequests();
                break;
            case CommentLikers:
                adapter = new ThreadInfoAdapter(null, listType);
                searchLayout.setVisibility(View.GONE);
                titleText.setText(R.string.t_comment_likers);
                userId = args.getString("uid");
                loadCommentLikers(userId);

                break;
            case Blocked:
                adapter = new ThreadInfoAdapter(null, listType);
                searchLayout.setVisibility(View.GONE);
                titleText.setText(R.string.t_blocked_);
                loadBlocked();
                break;
            // This is the only type whose adapter gets a header view. The title is set inside
            // buildHeaderView, so there is no setText call here.
            case LikeOrView:
                adapter = new ThreadInfoAdapter(buildHeaderView(fragment), listType);
                searchLayout.setVisibility(View.GONE);
                userId = args.getString("uid");
                loadLikesOrViews(userId);
                break;
            // Contact picking reuses the following list, its loader and its search path.
            case SpecificContact:
                adapter = new ThreadInfoAdapter(null, listType);
                titleText.setText(R.string.t_choose_special);
                userId = args.getString("uid");
                items = new ArrayList<>();
                loadFollowing(userId);

                setupSearch();
                break;
        }
        // Back only acts when the host fragment is a PresenterFragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (fragment instanceof PresenterFragment)
                    getActivity().onBackPressed();
            }
        });

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.recycle_follow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter created above is attached here, after the first load for the chosen type has
        // already been started.
        recyclerView.setAdapter(adapter);
        recyclerView
                .addOnScrollListener(new InfiniteScrollListener(10) {

                    @Override
                    public void onLoadMore() {
                        // Clearing hasMore first stops repeated scroll callbacks from starting
                        // duplicate requests until a page resets it. A non-empty search box routes
                        // paging to the search methods. Types without a case here load only once.
                        if (hasMore) {
                            hasMore = false;

                            switch (listType) {
                                case Follower:
                                    if (searchEditText.getText().toString().isEmpty()) {
                                        loadFollowers(userId);
                                    }
                                    else
                                        searchByQuery();

                                    break;
                                case SpecificContact:
                                case Following:
                                    if (searchEditText.getText().toString().isEmpty()) {
                                        loadFollowing(userId);
                                    }
                                    else
                                        searchFollowersByQuery();

                                    break;
                                case Blocked:
                                    loadBlocked();
                                    break;
                            }

                        }
                    }
                });
    }

    /**
     * Nothing is needed on start, resume, pause, stop or view destruction; all teardown happens in
     * onDestroy.
     */
    @Override
    public void onStart(final Fragment fragment) {
    }

    @Override
    public void onResume(final Fragment fragment) {

    }

    @Override
    public void onPause(final Fragment fragment) {

    }

    @Override
    public void onStop(final Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }

    @Override
    public void onDestroy(final Fragment fragment) {
        // adapter stays null when readArguments found no list type. In that case the adapter steps
        // are skipped and only the view is released.
        if (adapter != null) {
            adapter.clear(recyclerView);
            recyclerView.setAdapter(null);
        }
        releaseView(rootView);
    }
}
