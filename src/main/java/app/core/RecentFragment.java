/*
 * Shows the notification list screen: a vertical RecyclerView backed by a NotificationAdapter, a
 * progress bar and a swipe-to-refresh layout. refresh loads notifications in the background,
 * merges them into one list and replaces the adapter contents; it runs from readArguments and on
 * each swipe. refresh touches views set up in initViews, so initViews has to run first.
 * onDestroyView empties the adapter and releases the root view.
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

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class RecentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private final String tag = "20";

    public RecentFragment(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.layout_recent_you);

    }

    /**
     * The progress bar is shown before the load starts, and both the success and error paths hide
     * it and stop the swipe indicator.
     */
    public void refresh() {
        progressBar.setVisibility(View.VISIBLE);
        AppGlobals.runInBackground(new BackgroundTask<NotificationsResponse>(tag) {
            @Override
            public NotificationsResponse doInBackground() throws Exception {
                return AppGlobals.session.friendships.fetchSavedMedia();
            }

            @Override
            public void onSuccess(NotificationsResponse notificationsResponse) {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                ArrayList<NotificationItem> newItems = new ArrayList<>();
                // Only the first latest item is kept, while all this-week and earlier items are
                // added in that order. For 3 latest, 2 this-week and 4 earlier items the list gets
                // 1 + 2 + 4 = 7. Null or empty groups are skipped.
                if (notificationsResponse.getLatest() != null && notificationsResponse.getLatest().size() != 0)
                    newItems.add(notificationsResponse.getLatest().get(0));

                if (notificationsResponse.getThisWeek() != null && notificationsResponse.getThisWeek().size() != 0)
                    newItems.addAll(notificationsResponse.getThisWeek());

                if (notificationsResponse.getEarlier() != null && notificationsResponse.getEarlier().size() != 0)
                    newItems.addAll(notificationsResponse.getEarlier());

                // isReset true replaces the whole list, so repeated refreshes never duplicate
                // rows.
                adapter.updateItems(newItems, true, recyclerView);

            }

            @Override
            public void onError(Exception ex) throws Exception {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                FragmentNavigator.showErrorDialog(RecentFragment.this.getContext(), ex);
            }
        });
    }


    /**
     * Each reading of arguments starts a fresh load.
     */
    @Override
    public void readArguments(Fragment fragment) {
        refresh();
    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onPause(Fragment fragment) {

    }

    @Override
    public void onResume(Fragment fragment) {

    }

    @Override
    public void onStop(Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {
        // The adapter is emptied while still attached so its removals are notified. Then the list
        // is detached from the adapter before the root view is released.
        adapter.resetView(recyclerView);
        recyclerView.setAdapter(null);
        releaseView(rootView);
    }

    @Override
    public void onDestroy(Fragment fragment) {
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.you_recycle);
        adapter = new NotificationAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.comment_progress);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first row is fully visible, so a
                // downward drag in mid-list scrolls instead of refreshing. When no row is fully
                // visible the call yields no position and the gesture stays disabled.
                refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }
}
