/*
 * Runs the home screen. initViews builds a horizontal stories tray inside the header of a vertical
 * post list. readArguments shows the tray and first timeline page cached for the logged-in
 * username and then calls refresh, which reloads both from the network. maxId and hasMore are
 * shared between the scroll listener and loadFeed: maxId is the cursor for the next page, with
 * null meaning the first page, and hasMore gates loading so only one page request is started at a
 * time. The visible post card is paused and resumed with the fragment.
 */
package app.core;

import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ir.a.StoryType;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;

/**
 * The home tab: the timeline as a list of posts, headed by the stories tray and a button to the
 * direct inbox. Pull to refresh reloads both; scrolling near the end loads the next page by maxId.
 * The last tray and first timeline page are kept per login and shown until the reload arrives.
 */
public class OptionsPresenter extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String tag = "HomeContent";
    /**
     * Handed to InfiniteScrollListener, which uses it to decide when onLoadMore is called.
     */
    private final int loadMoreThreshold = 2;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView feedRecycler;
    private RecyclerView trayRecycler;
    private FeedAdapter feedAdapter;
    private StoryFeedAdapter trayAdapter;
    private ProgressBar progressBar;
    /**
     * The last good tray, from cache or network; it is kept when a later tray load fails or comes
     * back not ok.
     */
    private StatusResponse reelsTray;
    /**
     * The cursor for the next timeline page. It is null before the first page arrives and after
     * the last one, which also stops onLoadMore.
     */
    private String maxId;
    private boolean hasMore = true;

    public OptionsPresenter(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_home_feed);
    }

    @Override
    public void initViews() {
        // The header is inflated without a parent and handed to FeedAdapter, so the tray and the
        // direct button scroll with the posts.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_feed_header, null, false);
        header.findViewById(R.id.image_button_home_direct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.openDirect(getActivity());
            }
        });
        trayRecycler = (RecyclerView) header.findViewById(R.id.home_story_recycle);
        trayAdapter = new StoryFeedAdapter(StoryType.home);
        trayRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        trayRecycler.setAdapter(trayAdapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_home);
        FragmentNavigator.setRefreshColors(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.home_progress);
        feedRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_home);
        feedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedAdapter = new FeedAdapter(header, getActivity().getString(R.string.fragment_name_home));
        feedRecycler.setAdapter(feedAdapter);
        feedRecycler.addOnScrollListener(new InfiniteScrollListener(loadMoreThreshold) {
            @Override
            public void onLoadMore() {
                // Cleared before loading so repeated scroll events start one request; the
                // response sets it again.
                if (hasMore && maxId != null) {
                    hasMore = false;
                    loadFeed();
                }
            }
        });
    }

    @Override
    public void readArguments(Fragment fragment) {
        String user = AppGlobals.session.getUsername();
        // Both caches are keyed by username, so after switching accounts the other login's tray
        // and feed are not shown.
        StatusResponse cachedTray = AppGlobals.store.getStatusResponse(user);
        if (cachedTray != null && cachedTray.getTrays() != null) {
            reelsTray = cachedTray;
            trayAdapter.setStories(cachedTray.getTrays());
        }
        TextResponse cachedFeed = AppGlobals.store.getTextResponse(user);
        // With a cached first page the list fills at once and no spinner is shown; otherwise the
        // spinner stays until loadFeed answers.
        if (cachedFeed != null && cachedFeed.getItems() != null)
            feedAdapter.setItems(cachedFeed.getItems(), true, null);
        else
            progressBar.setVisibility(View.VISIBLE);
        // A network reload always follows, so the cached data only fills the screen until it
        // arrives.
        refresh();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Reloads the tray and the first page of the timeline.
     */
    public void refresh() {
        // Resetting maxId makes the next loadFeed ask for the first page, which then replaces the
        // list instead of appending to it.
        maxId = null;
        hasMore = true;
        loadTray();
        loadFeed();
    }

    /**
     * Home tapped again while shown: back to the top.
     */
    public void onReselected() {
        feedRecycler.scrollToPosition(0);
    }

    /**
     * A tray seen in the story viewer turns grey. position is the tray's index in getStories();
     * the "You" item, when shown, comes before it.
     */
    public void refreshItem(int position) {
        // shift counts the adapter items that are not trays, such as the leading "You" item. With
        // 6 items and 5 stories it is 1, so tray 2 sits at adapter position 3.
        int shift = trayAdapter.getItemCount() - trayAdapter.getStories().size();
        RecyclerView.ViewHolder vh = trayRecycler.findViewHolderForAdapterPosition(position + shift);
        // If the row is off screen, no holder is found and nothing changes here.
        if (vh instanceof StoryFeedAdapter.StoryViewHolder)
            ((StoryFeedAdapter.StoryViewHolder) vh).getStoryRing().setBackgroundResource(R.drawable.border_grey_story);
    }

    public StoryFeedAdapter getTrayAdapter() {
        return trayAdapter;
    }

    public StatusResponse getReelsTray() {
        return reelsTray;
    }

    private void loadTray() {
        AppGlobals.runInBackground(new BackgroundTask<StatusResponse>(tag) {
            @Override
            public StatusResponse doInBackground() throws Exception {
                return AppGlobals.session.storyApi.fetchStoryTray();
            }

            @Override
            public void onSuccess(StatusResponse result) {
                // A failed or empty tray reply keeps the tray already shown and leaves the cache
                // as it was.
                if (!result.isOk() || result.getTrays() == null) return;
                reelsTray = result;
                trayAdapter.setStories(result.getTrays());
                AppGlobals.store.saveReelsTray(AppGlobals.session.getUsername(), result);
            }

            @Override
            public void onError(Exception e) {
                Logger.logError(tag, e);
            }
        });
    }

    private void loadFeed() {
        // The cursor is copied before the task starts because maxId may change while the task
        // runs. The copy also tells onSuccess whether this was the first page.
        final String pageMaxId = maxId;
        AppGlobals.runInBackground(new BackgroundTask<TextResponse>(tag) {
            @Override
            public TextResponse doInBackground() throws Exception {
                return AppGlobals.session.feedApi.getTimeline(pageMaxId);
            }

            @Override
            public void onSuccess(TextResponse result) {
                // The spinners stop on every reply, including one with no items.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (result.getItems() == null) return;
                // The first page replaces the list and is kept for the next start.
                if (pageMaxId == null) {
                    feedAdapter.setItems(result.getItems(), true, feedRecycler);
                    AppGlobals.store.saveTextResponse(AppGlobals.session.getUsername(), result);
                } else {
                    feedAdapter.setItems(result.getItems(), false, feedRecycler);
                }
                // A missing more_available flag counts as no more pages. With no more pages, maxId
                // becomes null, so onLoadMore stops requesting.
                hasMore = result.getMoreAvailable() != null && result.getMoreAvailable();
                maxId = hasMore ? result.getNextMaxId() : null;
            }

            @Override
            public void onError(Exception e) throws Exception {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Loading is re-enabled with maxId unchanged, so the same page is retried on the
                // next scroll.
                hasMore = true;
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    private void forVisiblePost(Fragment fragment, boolean resume) {
        LinearLayoutManager manager = (LinearLayoutManager) feedRecycler.getLayoutManager();
        // Only the first visible item is paused or resumed. When that item is the header, which is
        // not a PostHolder, nothing happens.
        RecyclerView.ViewHolder vh = feedRecycler.findViewHolderForAdapterPosition(manager.findFirstVisibleItemPosition());
        if (vh instanceof FeedAdapter.PostHolder) {
            if (resume) ((FeedAdapter.PostHolder) vh).getCard().onResume(fragment);
            else ((FeedAdapter.PostHolder) vh).getCard().onPause(fragment);
        }
    }

    @Override
    public void onPause(Fragment fragment) {
        forVisiblePost(fragment, false);
    }

    @Override
    public void onResume(Fragment fragment) {
        forVisiblePost(fragment, true);
    }

    @Override
    public void onDestroy(Fragment fragment) {
        trayAdapter.resetAdapter(trayRecycler);
        feedRecycler.setAdapter(null);
        super.releaseView(rootView);
    }
}
