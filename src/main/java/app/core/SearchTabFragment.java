/*
 * Holds one search tab: a vertical RecyclerView with a MentionAdapter, plus three
 * insertion-ordered maps from a string key to cached result lists of all kinds, users and
 * hashtags. initViews creates the maps and the list; onDestroyView clears and nulls the maps, so
 * they exist only between those two calls.
 */
package app.core;

import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchTabFragment extends BaseFragment {

    public MentionAdapter tabAdapter;
    public RecyclerView resultsRecycler;
    private final String tag = "SearchFragmentTabContent";
    /**
     * Keyed by string; LinkedHashMap keeps keys in the order they were first added.
     */
    Map<String, ArrayList<BaseModel>> accountResults;
    Map<String, ArrayList<DirectUser>> userResults;
    Map<String, ArrayList<Hashtag>> tagResults;

    public SearchTabFragment(LayoutInflater layoutInflater, ViewGroup container) {
        super(layoutInflater, container, R.layout.layout_search_tab);
    }

    @Override
    public void readArguments(Fragment handler) {

    }

    @Override
    public void initViews() {
        accountResults = new LinkedHashMap<>();
        userResults = new LinkedHashMap<>();
        tagResults = new LinkedHashMap<>();
        resultsRecycler = (RecyclerView) rootView.findViewById(R.id.search_tab_recycle);
        tabAdapter = new MentionAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultsRecycler.setLayoutManager(linearLayoutManager);
        resultsRecycler.setAdapter(tabAdapter);
        resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling the list down (dy greater than 0) hides the keyboard; scrolling up
                // leaves it.
                if (dy > 0) FragmentNavigator.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void onStart(Fragment handler) {

    }

    @Override
    public void onPause(Fragment handler) {

    }

    @Override
    public void onResume(Fragment handler) {

    }

    @Override
    public void onStop(Fragment handler) {

    }

    @Override
    public void onDestroyView(Fragment handler) {
        // The adapter is reset and the root view released before the maps are emptied and dropped;
        // a later initViews makes new ones.
        tabAdapter.reset(resultsRecycler);
        resultsRecycler.addOnScrollListener(null);
        releaseView(rootView);
        accountResults.clear();
        accountResults = null;
        userResults.clear();
        userResults = null;
        tagResults.clear();
        tagResults = null;

    }

    @Override
    public void onDestroy(Fragment handler) {

    }
}
