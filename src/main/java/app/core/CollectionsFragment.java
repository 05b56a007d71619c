/*
 * Presents the saved screen's collections tab as a two-column grid that loads pages as the user
 * scrolls. readArguments loads the first page. The scroll listener asks for more only while
 * hasMore is set, and it clears the flag before loading so that only one page request runs at a
 * time. Each reply sets hasMore and nextCursor again for the next page. When the host is
 * destroyed, the adapter is detached and the view tree is released.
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
 * The "collections" tab of the saved screen: a grid of the account's collections.
 */
public class CollectionsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SavedCollectionsAdapter adapter;
    /**
     * Null before the first page and after the last one; it also tells onSuccess whether the page
     * being loaded is the first.
     */
    private String nextCursor;
    /**
     * Starts false, so scrolling loads nothing until a page reports that more are available.
     */
    private boolean hasMore;
    private final String tag = "45";

    public CollectionsFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_saved_tab);
    }

    public SavedCollectionsAdapter getAdapter() {
        return adapter;
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        AppGlobals.runInBackground(new BackgroundTask<CollectionsListResponse>(tag) {
            @Override
            public CollectionsListResponse doInBackground() throws Exception {
                return AppGlobals.session.feedApi.fetchCollectionPage(nextCursor);
            }

            @Override
            public void onSuccess(CollectionsListResponse result) {
                progressBar.setVisibility(View.GONE);
                if (result.getItems() != null)
                    adapter.setItems(result.getItems(), nextCursor == null);
                hasMore = result.getMoreAvailable() != null && result.getMoreAvailable();
                // The cursor is kept only while more pages exist. Otherwise it is cleared, and
                // with hasMore false no further load starts.
                nextCursor = hasMore ? result.getNextCursor() : null;
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                // After a failed later page the flag is restored, so the next scroll tries the
                // same cursor again. A failed first page leaves hasMore false, so scrolling does
                // not retry it.
                if (nextCursor != null) hasMore = true;
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.saved_tab_progress);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.saved_tab_recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter gets the same column count as the grid layout above.
        adapter = new SavedCollectionsAdapter(2);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(4) {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    // Cleared before the request starts, so further scroll events during the load
                    // do not start a second request for the same page.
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
        adapter.attachTo(recyclerView);
        recyclerView.setAdapter(null);
        releaseView(rootView);
    }
}
