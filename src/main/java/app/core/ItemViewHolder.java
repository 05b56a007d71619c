/*
 * Loads saved posts a page at a time into a three-column grid. readArguments fetches the first
 * page. After that, the scroll listener asks for the next page only while hasMore is set, and
 * clears the flag before loading so further scrolling cannot start a second request. nextMaxId
 * carries the cursor from one page to the next.
 */
package app.core;

import android.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

/**
 * The "all" tab of the saved screen: a grid of every saved post, paged through max_id.
 */
public class ItemViewHolder extends BaseFragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PostGridAdapter adapter;
    private String nextMaxId;
    private boolean hasMore;
    private final String tag = "44";

    public ItemViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_saved_tab);
    }

    public int getPostCount() {
        // Valid only after initViews has created the adapter.
        return adapter.getItemCount();
    }

    public void removeItem(String mediaId) {
        adapter.removeItemById(mediaId);
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        AppGlobals.runInBackground(new BackgroundTask<FeedCollectionResponse>(tag) {
            @Override
            public FeedCollectionResponse doInBackground() throws Exception {
                return AppGlobals.session.feedApi.getSavedFeed(nextMaxId);
            }

            @Override
            public void onSuccess(FeedCollectionResponse result) {
                progressBar.setVisibility(View.GONE);
                // The flag is true only for a request sent with a null cursor, which is the first
                // page.
                adapter.setItems(result.getItems(), nextMaxId == null);
                hasMore = result.getMoreAvailable() != null && result.getMoreAvailable();
                // For example, more_available true with next_max_id "X" sets hasMore, and the next
                // scroll sends "X". A false or absent more_available leaves hasMore false and
                // stops paging.
                nextMaxId = hasMore ? result.getNextMaxId() : null;
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                // A failed later page turns paging back on, so the next scroll retries the same
                // cursor. A failed first page, with a null cursor, leaves hasMore false and
                // nothing more loads.
                if (nextMaxId != null) hasMore = true;
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.saved_tab_progress);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.saved_tab_recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PostGridAdapter(null, 3);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(6) {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    hasMore = false;
                    loadPage();
                }
            }
        });
    }

    @Override
    public void readArguments(Fragment fragment) {
        loadPage();
    }

    @Override
    public void onDestroy(Fragment fragment) {
        adapter.resetAdapter(recyclerView);
        recyclerView.setAdapter(null);
        releaseView(rootView);
    }
}
