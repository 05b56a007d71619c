/*
 * Fills the inbox list page by page. readArguments starts the first load, the scroll listener asks
 * for older pages, and a pull to refresh starts over from the top. Each load runs fetchInbox with
 * the current cursor as a background task. On success it passes any threads to the adapter, shows
 * the pending count for a first page and stores the next cursor. The cursor and the canLoadMore
 * flag are the state these paths share; clearing the flag before a scroll load keeps further
 * scrolling from starting another page while one is in flight.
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
import android.widget.TextView;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

/**
 * The direct inbox: the account's threads, newest first, a page at a time by the inbox cursor,
 * with the count of pending message requests above them.
 */
public class DirectFragment extends BaseFragment implements View.OnClickListener {
    private final String requestId = "81";
    private RecyclerView recyclerView;
    private DirectRecycleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private TextView pendingText;
    /**
     * Null loads the first page; otherwise the cursor of the next older page.
     */
    private String cursor;
    /**
     * Set after a page that reported older threads, or after a failed load so that scrolling can
     * retry; the scroll listener checks it and clears it.
     */
    private boolean canLoadMore;

    public DirectFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_direct);
    }

    /**
     * onSuccess and onError touch the views found in initViews, so initViews must have run before
     * any load starts.
     */
    private void loadInbox() {
        AppGlobals.runInBackground(new BackgroundTask<DirectInboxResponse>(requestId) {
            @Override
            public DirectInboxResponse doInBackground() throws Exception {
                return AppGlobals.session.api.fetchInbox(cursor);
            }

            @Override
            public void onSuccess(DirectInboxResponse response) {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // cursor still holds the value this page was requested with, because it moves on
                // only further down, so cursor == null here marks the first page. A page without a
                // thread list leaves the shown threads as they are.
                if (response.getThreads() != null)
                    adapter.setThreads(response.getThreads(), recyclerView, cursor == null);
                Integer pending = response.getPendingRequestsTotal();
                // The pending line is set only from the first page and only for a positive count;
                // a null or zero count leaves the line as it was.
                if (cursor == null && pending != null && pending > 0) {
                    pendingText.setText(getContext().getString(R.string.t_direct_pending, pending));
                    pendingText.setVisibility(View.VISIBLE);
                }
                // A null has_older counts as no more pages. Otherwise oldest_cursor becomes the
                // next request's cursor; a first page with has_older true moves cursor from null
                // to that page's oldest cursor.
                if (response.getHasOlder() != null && response.getHasOlder()) {
                    cursor = response.getOldestCursor();
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // Scrolling is armed again with the cursor unchanged, so the same page is tried
                // once more on the next scroll near the end.
                canLoadMore = true;
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.image_button_direct_back).setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.direct_progress);
        pendingText = (TextView) rootView.findViewById(R.id.text_view_direct_pending);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.direct_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DirectRecycleAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(4) {
            @Override
            public void onLoadMore() {
                // Clearing the flag before the request keeps repeated scroll callbacks from
                // loading the same cursor again until onSuccess or onError sets the flag.
                if (canLoadMore) {
                    canLoadMore = false;
                    loadInbox();
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_direct);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    @Override
    public void readArguments(Fragment fragment) {
        loadInbox();
    }

    /**
     * Loads the inbox again from its first page.
     */
    @Override
    public void reload() {
        // A null cursor makes loadInbox fetch the first page and makes onSuccess treat the result
        // as a new list. Scroll loads stay off until that page answers.
        cursor = null;
        canLoadMore = false;
        loadInbox();
    }

    @Override
    public void onDestroy(Fragment fragment) {
        adapter.clearThreads(recyclerView);
        recyclerView.setAdapter(null);
        releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_button_direct_back)
            getActivity().onBackPressed();
    }
}
