/*
 * Shows one of two user lists in a recycler, chosen by the "page" argument: page 0 loads from the
 * store's first-tab list and page 1 from the second. initViews creates the count view, adapter and
 * recycler; readArguments then sets the count, installs an infinite-scroll listener and loads the
 * first batch. Each tab keeps its own offset, which grows by the size of every loaded batch.
 * canLoadMore keeps a scroll from starting a new load until the previous scroll-triggered one has
 * succeeded.
 */
package app.core;

import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class UnfollowDetectorFragment extends  BaseFragment{
    private RecyclerView recycler;
	private TextView countView;
	/**
	 * Cleared when a scroll load starts and set again on success; after an error it stays false,
	 * so scrolling triggers no further loads.
	 */
	private boolean canLoadMore = true;
	private int firstOffset;
	private int secondOffset;private int page;
	private ThreadInfoAdapter adapter;
	
    private final String tag = "UnfollowDetectorTabFragmentContent";
	
	public UnfollowDetectorFragment(LayoutInflater layoutInflater, ViewGroup container) {
		super(layoutInflater, container, R.layout.layout_unfollow_detector_tab);
	}
	
	/**
	 * Any page other than 0 or 1 loads nothing.
	 */
	private void loadPage() {
		switch (page) {
		case 0:loadFirstTab(null);
			break;
		case 1:
		loadSecondTab(null);

			break;
		default:
			break;
		}
	}
	
	/**
	 * Every call in this class passes null, so no progress view is shown or hidden. The task
	 * fetches from firstOffset and shows an error dialog on failure.
	 */
	private void loadFirstTab(final View progress)
    {
        if(progress != null){
            progress.setVisibility(View.VISIBLE);
        }

        AppGlobals.runInBackground(new BackgroundTask(tag){
            public ArrayList<DirectUser> fetchUsers() throws Exception {
                return AppGlobals.store.getFirstTabUsers(firstOffset);
            }

            @Override
            public void onError(Exception exception) throws Exception {
            	FragmentNavigator.showErrorDialog(UnfollowDetectorFragment.this.getContext(), exception);
            }

            @Override
            public void onSuccess(Object obj) {
                handleUsers((ArrayList<DirectUser>) obj);
            }

            public void handleUsers(ArrayList<DirectUser> users) {
                if (progress != null)
                    progress.setVisibility(View.GONE);

                // Passes true only while nothing has been loaded yet (offset 0), and false for
                // each later batch.
                if (firstOffset == 0) {
					adapter.addUsers(users, true, recycler);
                } else {
					adapter.addUsers(users, false, recycler);
                }

                // After batches of 20 and 15 users, the next request starts at 35. An empty batch
                // leaves the offset unchanged, so the next scroll asks for the same position
                // again.
                firstOffset += users.size();
                canLoadMore = true;
            }

            @Override
            public Object doInBackground() throws Exception {
                return fetchUsers();
            }
        });
    }
    
	/**
	 * Same flow as loadFirstTab but for the second list, using its own secondOffset.
	 */
	private void loadSecondTab(final View progress)
    {
        if(progress != null){
            progress.setVisibility(View.VISIBLE);
        }

        AppGlobals.runInBackground(new BackgroundTask(tag){
            public ArrayList<DirectUser> fetchUsers() throws Exception {
                return AppGlobals.store.getSecondTabUsers(secondOffset);
            }

            @Override
            public void onError(Exception exception) throws Exception {
            	FragmentNavigator.showErrorDialog(UnfollowDetectorFragment.this.getContext(), exception);
            }

            @Override
            public void onSuccess(Object obj) {
                handleUsers((ArrayList<DirectUser>) obj);
            }

            public void handleUsers(ArrayList<DirectUser> users) {
                if (progress != null)
                    progress.setVisibility(View.GONE);

                if (secondOffset == 0) {
	                adapter.addUsers(users, true, recycler);
                } else {
	                adapter.addUsers(users, false, recycler);
                }

                secondOffset += users.size();
                canLoadMore = true;
            }

            @Override
            public Object doInBackground() throws Exception {
                return fetchUsers();
            }
        });
    }

	@Override
	public void readArguments(Fragment fragment) {

        // getArguments() must not be null here, or this line throws NullPointerException.
        page = fragment.getArguments().getInt("page");
        // The count comes straight from the store for the selected tab, not from the rows loaded
        // so far.
        countView.setText(String.valueOf(page == 0 ? AppGlobals.store.getFirstTabCount() : AppGlobals.store.getSecondTabCount()));


        recycler.addOnScrollListener(new InfiniteScrollListener(6){

            @Override
            public void onLoadMore() {
                // Clearing the flag before loadPage stops repeated scroll callbacks from starting
                // parallel loads of the same offset.
                if (canLoadMore) {
                    canLoadMore = false;
                    loadPage();
                }
            }
        });

        // Loads the first batch right away rather than waiting for a scroll.
        loadPage();
        
	}

	@Override
	public void onStart(Fragment fragment) {
	}

	@Override
	public void onResume(Fragment fragment) {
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
	public void onDestroy(Fragment fragment) {
	}

	@Override
	public void initViews() {

        countView = (TextView) rootView.findViewById(R.id.unfollow_detector_text);
		countView.setVisibility(View.GONE);

		// The adapter is created before the recycler is looked up. Both must exist before
		// readArguments starts loading.
		adapter = new ThreadInfoAdapter(null,null);
        recycler = (RecyclerView) rootView.findViewById(R.id.unfolow_tab_recycle);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler.setLayoutManager(linearLayoutManager);
		recycler.setAdapter(adapter);
	}

}
