/*
 * Shows the user's liked posts in a three-column grid that asks for more pages as the list is
 * scrolled. initViews builds the grid and the scroll listener, and readArguments starts the first
 * load. Each load runs as a background task, and onSuccess uses the adapter, so initViews must
 * have run by the time a load finishes. onSuccess also stores the next cursor in maxId, and
 * canLoadMore decides whether a scroll to the end may start another load.
 */
package app.core;

import android.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

public class LikedFragment extends BaseFragment implements View.OnClickListener {
    private final String requestId = "47";
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private PostGridAdapter adapter;
    /**
     * Cursor for the next page; null means the next load asks for the first page.
     */
    private String maxId;
    private boolean canLoadMore;


    public LikedFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_options_liked);
    }

    private void loadLikedPage() {
        BackgroundTask<LikedFeedResponse> backgroundTask = new BackgroundTask<LikedFeedResponse>(requestId) {
            @Override
            public LikedFeedResponse doInBackground() throws Exception {

                // maxId is read when the task runs, so it is the cursor left by the previous
                // successful load.
                return AppGlobals.session.feedApi.getLikedFeed(maxId);
            }

            @Override
            public void onSuccess(LikedFeedResponse response) {

                // maxId still holds the cursor this request used, because it is only changed
                // further down, so null here marks the first page.
                if (maxId == null) {
                    adapter.setItems(response.getItems(), true);
                } else {
                    adapter.setItems(response.getItems(), false);
                }
                // A null flag, from a missing key, counts as no more pages. Clearing maxId and
                // canLoadMore then stops scroll-triggered loads.
                if (response.isMoreAvailable() != null && response.isMoreAvailable()) {
                    maxId = response.getNextMaxId();
                    canLoadMore = true;
                } else {
                    maxId = null;
                    canLoadMore = false;
                }

            }

            @Override
            public void onError(Exception e) throws Exception {
                // A failed later page reopens scrolling so the same cursor can be tried again; a
                // failed first page leaves canLoadMore as it was.
                if (maxId != null) canLoadMore = true;
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        };
        AppGlobals.runInBackground(backgroundTask);
    }

    @Override
    public void readArguments(Fragment fragment) {
        loadLikedPage();
    }

    @Override
    public void initViews() {
        // Starts open so the first scroll to the end can ask for a page.
        canLoadMore = true;
        backButton = (ImageButton) rootView.findViewById(R.id.image_button_liked_back);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.liked_recycle);
        // Span count 3 gives three columns, laid out vertically below.
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 3);
        adapter = new PostGridAdapter(null, 3);
        recyclerView.setAdapter(adapter);
        lLayout.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(4) {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Closed before the request starts; onSuccess opens it again, and so does
                    // an error on a later page.
                    canLoadMore = false;
                    loadLikedPage();
                }
            }
        });
    }

    @Override
    public void onPause(Fragment fragment) {

    }

    @Override
    public void onStop(Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onResume(Fragment fragment) {

    }

    @Override
    public void onDestroy(Fragment fragment) {
        adapter.resetAdapter(recyclerView);
        recyclerView.setAdapter(null);
        releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_button_liked_back) {

            getActivity().onBackPressed();
        }
    }
}
