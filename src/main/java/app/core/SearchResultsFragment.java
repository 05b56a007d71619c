/*
 * Shows a paged explore feed with a row of story trays as a header, either as a three-column grid
 * or as a single-column list of posts. loadResults fetches one page in the background using maxId
 * as the cursor: a null cursor means a first page, which replaces the stories and items, while
 * later pages are appended after the layout is made to match gridMode. Every loaded item is also
 * kept in resultItems so a switch between grid and list can rebuild the adapter with the whole
 * feed. In list mode the post view at scrollPosition is paused and resumed with the screen and as
 * the user scrolls.
 */
package app.core;

import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import ir.a.StoryType;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class SearchResultsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnFocusChangeListener {
    private RecyclerView storyRecycler;
    private StoryFeedAdapter storyAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ExploreAdapter resultsAdapter;
    private final String tag = "SearchFragmentContent";
    /**
     * All items loaded since initViews, in load order; used to refill the adapter when the layout
     * mode changes.
     */
    private ArrayList<FeedItem> resultItems;
    /**
     * Cursor for the next page; null means the next load is a first page.
     */
    private String maxId;
    private RecyclerView resultsRecycler;
    /**
     * True for the grid, false after a tapped item opens the list.
     */
    private boolean gridMode;
    private EditText searchEdit;
    private ProgressBar progressBar;
    /**
     * Guards loading: cleared before a page request so scrolling cannot start another, and
     * restored from the response or on error.
     */
    private boolean hasMore = true;
    /**
     * Passed to InfiniteScrollListener as its load-more threshold.
     */
    private final int loadMoreThreshold = 4;
    /**
     * Adapter position whose post view is resumed in list mode; the lifecycle methods pause and
     * resume the holder there.
     */
    private int scrollPosition;
private final int gridSpan=3;
    public SearchResultsFragment(LayoutInflater layoutInflater, ViewGroup container) {
        super(layoutInflater, container, R.layout.layout_search);
    }

    /**
     * Pauses the post view at bindPosition and resumes the one at position; holders that are off
     * screen come back null and are skipped.
     */
    private void rebindItems(int position, int bindPosition) {
        scrollPosition = position;
        RecyclerView.ViewHolder vhOld = resultsRecycler.findViewHolderForAdapterPosition(bindPosition);
        if (vhOld instanceof ExploreAdapter.PostViewHolder) ((ExploreAdapter.PostViewHolder) vhOld).getPostView().onPause(null);
        RecyclerView.ViewHolder vhCurrent = resultsRecycler.findViewHolderForAdapterPosition(position);
        if (vhCurrent instanceof ExploreAdapter.PostViewHolder) ((ExploreAdapter.PostViewHolder) vhCurrent).getPostView().onResume(null);
    }

    private void configureLayoutManager(boolean grid) {
        LinearLayoutManager manager;
        if (grid) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), gridSpan);
            manager = gridLayoutManager;
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the header row spans the whole grid
                    return resultsAdapter.getItemViewType(position) == 0 ? gridSpan : 1;
                }
            });
        } else {
            manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        resultsRecycler.setLayoutManager(manager);
    }

    @Override
    public void onRefresh() {
        // Resets the cursor so the reload counts as a first page and replaces the shown items.
        hasMore = true;
        maxId = null;
        scrollPosition = 0;
        loadResults();
    }

    /**
     * Set by the background fetch and read when its result is delivered.
     */
    private ExploreFeedResponse response;

    /**
     * Greys the ring of the story at position; nothing happens when the header list is not built
     * or the holder is not on screen.
     */
    void highlightStory(int position) {
        if (storyRecycler == null) return;
        RecyclerView.ViewHolder vh = storyRecycler.findViewHolderForAdapterPosition(position);
        if (vh instanceof StoryFeedAdapter.StoryViewHolder)
            ((StoryFeedAdapter.StoryViewHolder) vh).getStoryRing().setBackgroundResource(R.drawable.border_grey_story);
    }

    @Override
    public void readArguments(Fragment handler) {
        // Needs initViews to have run, since progressBar is assigned there; the spinner hides when
        // the first page or an error arrives.
        progressBar.setVisibility(View.VISIBLE);
        loadResults();
    }

    @Override
    public void initViews() {
        resultItems = new ArrayList<>();
        gridMode = true;
        hasMore = true;
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_serach_header, null, false);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_text_search);
        searchEdit.setOnFocusChangeListener(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_search);
        // Pull-to-refresh is off, so onRefresh runs only when called directly.
        refreshLayout.setEnabled(false);
        FragmentNavigator.setRefreshColors(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        storyRecycler = (RecyclerView) header.findViewById(R.id.search_story_recycle);
        storyAdapter = new StoryFeedAdapter(StoryType.search);
        LinearLayoutManager storyLayoutManager = new LinearLayoutManager(getActivity());
        storyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storyRecycler.setLayoutManager(storyLayoutManager);
        storyRecycler.setAdapter(storyAdapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.search_progress);
        resultsRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_search);
        // The inflated header, holding the story list, is handed to the adapter together with the
        // grid span.
        resultsAdapter = new ExploreAdapter(header, gridSpan, new ItemSelectionListener() {
            @Override
            public void onItemSelected(int position, View view) {
                // A null span count means the list is already shown, so taps there are ignored; in
                // the grid, a tap rebuilds the adapter as a list holding every loaded item and
                // scrolls to the tapped position.
                if (resultsAdapter.getSpanCount() == null) return;
                gridMode = false;
                resultsRecycler.removeAllViews();
                resultsRecycler.setAdapter(null);
                resultsAdapter.setSpanCount(null);
                configureLayoutManager(gridMode);
                resultsRecycler.setAdapter(resultsAdapter);
                resultsAdapter.setItems(resultItems, true);
                resultsRecycler.scrollToPosition(position);
            }
        });
        configureLayoutManager(true);
        resultsRecycler.setAdapter(resultsAdapter);
        resultsRecycler.addOnScrollListener(new InfiniteScrollListener(loadMoreThreshold) {

            @Override
            public void onLoadMore() {
                // Example: reaching the threshold twice before the first page returns starts one
                // request only, as hasMore stays false until the result or error sets it.
                if (hasMore) {
                    hasMore = false;
                    loadResults();
                }
            }

            @Override
            public void onPositionChanged(int currentPosition, int lastPosition) {
                // Post views are only paused and resumed in list mode.
                if (!gridMode) rebindItems(currentPosition, lastPosition);
            }
        });

    }

    @Override
    public void onStart(Fragment handler) {

    }

    public void loadResults() {

        AppGlobals.runInBackground(new BackgroundTask(tag) {
            @Override
            public Object doInBackground() throws Exception {
                return fetchFeed();
            }

            public ExploreFeedResponse fetchFeed() throws Exception {
                response = AppGlobals.session.searchApi.getExploreFeed(false, maxId);
                return response;
            }

            public void onFeedLoaded(ExploreFeedResponse result) {
                refreshLayout.setRefreshing(false);
                if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.INVISIBLE);
                ArrayList<FeedItem> feedItems = new ArrayList<>();
                ArrayList<StoryTray> storyItems = new ArrayList<>();
                // Null entries are skipped, and story trays are kept only when the tray, its user
                // and the user's picture URL, username and pk are all present.
                for (ExploreItem feedResult : result.getItems()) {
                    if (feedResult == null) continue;
                    if (feedResult.getStories() != null) {
                        StoriesSection stories = feedResult.getStories();
                        if (stories.getTrays() != null) {
                            for (StoryTray storyTray : stories.getTrays()) {
                                if (storyTray == null || storyTray.getUser() == null || storyTray.getUser().getProfilePicUrl() == null || storyTray.getUser().getUsername() == null || storyTray.getUser().getPk() == null) continue;
                                storyItems.add(storyTray);
                            }
                        }
                    }
                    if (feedResult.getChannel() != null) {
                        feedResult.getChannel().getMedia();
                    }
                    if (feedResult.getFeedItem() != null) feedItems.add(feedResult.getFeedItem());
                }
                resultItems.addAll(feedItems);
                // First page: stories are replaced and the list is reset to these items.
                if (maxId == null) {
                    storyAdapter.setStories(storyItems);
                    resultsAdapter.setItems(feedItems, true);
                } else {

                    // Later pages: if the adapter's span count no longer matches gridMode, the
                    // adapter is rebuilt for the current mode before the new items are appended.
                    if (gridMode) {
                        if (resultsAdapter.getSpanCount() == null) {
                            resultsAdapter.detach(resultsRecycler);
                            resultsRecycler.setAdapter(null);
                            resultsAdapter.setSpanCount(gridSpan);
                            configureLayoutManager(true);
                            resultsRecycler.setAdapter(resultsAdapter);
                        }
                    } else {
                        if (resultsAdapter.getSpanCount() != null) {
                            resultsAdapter.detach(resultsRecycler);
                            resultsRecycler.setAdapter(null);
                            resultsAdapter.setSpanCount(null);
                            configureLayoutManager(false);
                            resultsRecycler.setAdapter(resultsAdapter);
                        }
                    }
                    if (maxId != null) {
                        resultsAdapter.setItems(feedItems, false);
                    } else {
                        resultsAdapter.setItems(feedItems, true);
                    }
                }
                // A null moreAvailable counts as false. Example: a page with moreAvailable true
                // and a next id moves the cursor to that id; otherwise the cursor returns to null
                // and hasMore stays false, so no further page is requested.
                if (response.getMoreAvailable() != null && response.getMoreAvailable()) {
                    maxId = response.getNextMaxId();
                    hasMore = true;
                } else {
                    maxId = null;
                    hasMore = false;
                }

            }

            @Override
            public void onError(Exception result) throws Exception {
                // hasMore is restored so a later scroll can retry the same cursor, which an error
                // leaves unchanged.
                hasMore = true;
                refreshLayout.setRefreshing(false);
                if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Object result) {
                onFeedLoaded((ExploreFeedResponse) result);
            }

        });
    }

    @Override
    public void onPause(Fragment handler) {
        // Only the holder at scrollPosition is paused; if it is off screen or not a post, nothing
        // happens.
        RecyclerView.ViewHolder vh = resultsRecycler.findViewHolderForAdapterPosition(scrollPosition);
        if (vh instanceof ExploreAdapter.PostViewHolder) ((ExploreAdapter.PostViewHolder) vh).getPostView().onPause(handler);
    }

    @Override
    public void onResume(Fragment handler) {
        RecyclerView.ViewHolder vh = resultsRecycler.findViewHolderForAdapterPosition(scrollPosition);
        if (vh instanceof ExploreAdapter.PostViewHolder) ((ExploreAdapter.PostViewHolder) vh).getPostView().onResume(handler);
    }

    @Override
    public void onStop(Fragment handler) {

    }

    @Override
    public void onDestroyView(Fragment handler) {
    }

    StoryFeedAdapter getStoryAdapter() {
        return storyAdapter;
    }

    @Override
    public void onDestroy(Fragment handler) {
        storyAdapter.resetAdapter(storyRecycler);
        resultsRecycler.removeAllViews();
        resultsRecycler.setAdapter(null);
        super.releaseView(rootView);
    }

    /**
     * Returns false when the grid is already shown, leaving the request to the caller; otherwise
     * it restores the three-column grid with every loaded item, scrolls to the last list position
     * and returns true.
     */
    public boolean switchToList() {
        if (gridMode) return false;
        Logger.logWarning("hereee","yessssssssssssssss");
        gridMode = true;
        resultsAdapter.detach(resultsRecycler);
        resultsRecycler.setAdapter(null);
        resultsAdapter.setSpanCount(gridSpan);
        configureLayoutManager(gridMode);
        resultsRecycler.setAdapter(resultsAdapter);
        resultsAdapter.setItems(resultItems, true);
        resultsRecycler.scrollToPosition(scrollPosition);
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the box opens the separate search screen, and focus is dropped here so the box
        // does not stay focused.
        if (hasFocus) {
            FragmentNavigator.openSearchFocus(getActivity());
            searchEdit.clearFocus();
        }
    }
}
