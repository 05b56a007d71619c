/*
 * Drives a three-tab search screen (best, people, tags) whose pages are ContentFragments in a
 * PostPagerAdapter. The active tab's index is stored as the search box's tag by selectTab, and
 * every text change clears all tabs, records the new query in queryCache and reloads only the tab
 * named by that tag. Each load hands the box text, a callback and that tab's result map to
 * MediaUtils, and the callback hides the spinner and fills the tab's list. On start, recent
 * searches are fetched in the background and seeded into the three maps under the empty-query key.
 */
package app.core;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import ir.elrelio.R;
import ir.elrelio.fragments.ContentFragment;
import ir.ui.FragmentNavigator;
import ir.ui.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private EditText searchBox;
    private PostPagerAdapter adapter;
    private CustomViewPager pager;
    private ImageButton searchButton;
    /**
     * Passed as the tag for background tasks, MediaUtils searches and logged exceptions from this
     * screen.
     */
    private final String sourceId = "21";
    /**
     * Text of the box just before the latest edit, captured in beforeTextChanged.
     */
    private String lastQuery;
    /**
     * True until the first onPageScrolled call, which selects and loads the page shown at start.
     */
    private boolean initialScroll = true;
    private ProgressBar progressBar;
    private ImageButton showSearchButton;
    /**
     * Per-query flags shared with MediaUtils: the current query maps to true, the one it replaced
     * to false; created in initViews and nulled in onDestroy.
     */
    private Map<String, Boolean> queryCache;

    public SearchFragment(LayoutInflater layoutInflater, ViewGroup container) {
        super(layoutInflater, container, R.layout.layout_search_foucs);
    }

    /**
     * Swaps the search icon for the spinner; hideProgress reverses it once a search callback
     * fires.
     */
    private void showProgress() {
        showSearchButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the hint and loads results for the tab at position, then stores position as the box's
     * tag so afterTextChanged knows which tab to reload; positions outside 0 to 2 load nothing but
     * are still stored.
     */
    private void selectTab(final int position) {
        switch (position) {
            case 0:
                searchBox.setHint(R.string.t_search);
                loadBestResults();
                break;
            case 1:
                searchBox.setHint(R.string.t_search_user);
                loadPeopleResults();
                break;
            case 2:
                searchBox.setHint(R.string.t_search_hashtag);
                loadTagResults();
                break;
        }
        searchBox.setTag(position);
    }

    private void hideProgress() {
        showSearchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Loads the first tab for the current box text; the page is resolved before the call so the
     * callback fills that same fragment.
     */
    private void loadBestResults() {
        final ContentFragment content = (ContentFragment) adapter.getItem(0);
        // Both callbacks hide the spinner; on success the results replace the tab's list, on error
        // nothing else changes here.
        MediaUtils.searchTop(sourceId, searchBox.getText().toString(), new ResultCallback<BaseModel>() {
            @Override
            public void onError(Exception result) {
                hideProgress();
            }

            @Override
            public void onSuccess(String query, ArrayList<BaseModel> results) {
                hideProgress();
                content.getPresenter().tabAdapter.setItems(results, content.getPresenter().resultsRecycler);
            }
        }, content.getPresenter().accountResults, queryCache);
    }

    /**
     * Same flow as loadBestResults for the people tab at index 1, using its user-only result map.
     */
    private void loadPeopleResults() {
        final ContentFragment content = (ContentFragment) adapter.getItem(1);
        MediaUtils.searchUsers(sourceId, searchBox.getText().toString(), new ResultCallback<DirectUser>() {
            @Override
            public void onError(Exception result) {
                hideProgress();
            }

            @Override
            public void onSuccess(String query, ArrayList<DirectUser> results) {
                hideProgress();
                content.getPresenter().tabAdapter.setItems(results, content.getPresenter().resultsRecycler);
            }
        }, content.getPresenter().userResults, queryCache);
    }

    /**
     * Same flow as loadBestResults for the tags tab at index 2, using its hashtag-only result map.
     */
    private void loadTagResults() {
        final ContentFragment content = (ContentFragment) adapter.getItem(2);
        MediaUtils.searchHashtags(sourceId, searchBox.getText().toString(), new ResultCallback<Hashtag>() {
            @Override
            public void onError(Exception result) {
                hideProgress();
            }

            @Override
            public void onSuccess(String query, ArrayList<Hashtag> results) {
                hideProgress();
                content.getPresenter().tabAdapter.setItems(results, content.getPresenter().resultsRecycler);
            }
        }, content.getPresenter().tagResults, queryCache);
    }

    /**
     * Fetches recent searches in the background; a failure shows an error dialog instead.
     */
    private void loadTopSearches() {
        AppGlobals.runInBackground(new BackgroundTask(sourceId) {
            @Override
            public Object doInBackground() throws Exception {
                return fetchRecent();
            }

            public RecentSearchesResponse fetchRecent() throws Exception {
                return AppGlobals.session.searchApi.getRecentSearches();
            }

            public void onRecentSearches(RecentSearchesResponse result) {
                ContentFragment best = (ContentFragment) adapter.getItem(0);
                ContentFragment people = (ContentFragment) adapter.getItem(1);
                ContentFragment hashtags = (ContentFragment) adapter.getItem(2);
                ArrayList<BaseModel> baseModels = new ArrayList<>();
                ArrayList<DirectUser> users = new ArrayList<>();
                ArrayList<Hashtag> tags = new ArrayList<>();
                // Every recent item goes to the first tab, and users and hashtags are also copied
                // to their own tab; other kinds stay only in the first.
                for (BaseModel baseModel : result.getRecentItems().values()) {
                    baseModels.add(baseModel);
                    if (baseModel instanceof DirectUser) {
                        users.add((DirectUser) baseModel);
                    } else if (baseModel instanceof Hashtag) {
                        tags.add((Hashtag) baseModel);
                    }
                }
                // Stored under the empty-query key, and the three loads are only rerun while the
                // box is still empty, so typed results are not replaced by recents that arrive
                // late.
                best.getPresenter().accountResults.put("", baseModels);
                people.getPresenter().userResults.put("", users);
                hashtags.getPresenter().tagResults.put("", tags);
                if (searchBox.getText().toString().isEmpty()) {
                    loadBestResults();
                    loadPeopleResults();
                    loadTagResults();
                }
            }

            @Override
            public void onSuccess(Object result) {
                onRecentSearches((RecentSearchesResponse) result);
            }

            @Override
            public void onError(Exception result) throws Exception {
                FragmentNavigator.showErrorDialog(getActivity(), result);
            }

        });
    }

    @Override
    public void readArguments(Fragment handler) {
        // The recent-search fetch starts here; its handler reads the adapter pages and the search
        // box that initViews sets up.
        loadTopSearches();
    }

    @Override
    public void initViews() {
        progressBar =(ProgressBar) rootView.findViewById(R.id.search_progressBar);
        showSearchButton = (ImageButton) rootView.findViewById(R.id.image_button_search_box_foucs);
        queryCache = new HashMap<>();
        pager = (CustomViewPager) rootView.findViewById(R.id.search_viewpager);
        // The tab pages are kept in the activity's fragment manager under tags made from the
        // pager's id. A fresh id per screen keeps a reopened search from finding the old pages.
        pager.setId(View.generateViewId());
        // With three pages, a limit of 3 keeps every tab's fragment alive while others are shown,
        // so their lists survive tab switches.
        pager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        searchBox = (EditText) rootView.findViewById(R.id.edit_text_search_focus);
        searchBox.requestFocus();
        searchButton = (ImageButton) rootView.findViewById(R.id.image_button_search_foucs);
        searchButton.setOnClickListener(this);
        adapter = new PostPagerAdapter(getActivity().getFragmentManager());
        ContentFragment best = new ContentFragment();
        ContentFragment people = new ContentFragment();
        ContentFragment hashtags = new ContentFragment();
        adapter.addFragment(best, getActivity().getString(R.string.t_best));
        adapter.addFragment(people, getActivity().getString(R.string.t_people));
        adapter.addFragment(hashtags, getActivity().getString(R.string.t_tags));
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageSelected is not fired for the page shown first, so the first scroll
                // callback selects it once.
                if (initialScroll) {
                    initialScroll = false;
                    selectTab(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                FragmentNavigator.hideKeyboard(getActivity());
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before the edit so afterTextChanged can mark the replaced query.
                lastQuery = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null) return;
                    // Every tab is cleared, not just the visible one, so no tab shows results for
                    // an older query.
                    for (int i = 0; i < adapter.getFragments().size(); i++) {
                        ContentFragment fragment = (ContentFragment) adapter.getFragments().get(i);
                        fragment.getPresenter().tabAdapter.reset(fragment.getPresenter().resultsRecycler);
                    }
                    String query = s.toString();
                    // Example: editing "ca" to "cat" stores ca=false and cat=true; an empty
                    // previous text is not recorded.
                    if (lastQuery != null && !lastQuery.isEmpty()) queryCache.put(lastQuery, false);
                    queryCache.put(query, true);
                    // The tag is unset until selectTab first runs, and until then no tab reloads.
                    if (searchBox.getTag() instanceof Integer) {
                        switch ((int) searchBox.getTag()) {
                            case 0:
                                showProgress();
                                loadBestResults();
                                break;
                            case 1:
                                showProgress();
                                loadPeopleResults();
                                break;
                            case 2:
                                showProgress();
                                loadTagResults();
                                break;
                        }
                    }
                } catch (Exception error) {
                    // Any failure in this handler is logged rather than thrown back into the text
                    // widget.
                    Logger.logException(sourceId, "1", error);
                }
            }
        });
    }

    @Override
    public void onStart(Fragment handler) {
        // The keyboard opens on start and is hidden again in onDestroyView.
        FragmentNavigator.showKeyboard(getActivity(), searchBox);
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
        FragmentNavigator.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy(Fragment handler) {
        // Each page is destroyed directly before the adapter is emptied; queryCache is nulled
        // last, so it must not be used after onDestroy.
        for (Fragment fragment : adapter.getFragments()) {
            if (fragment instanceof ContentFragment) fragment.onDestroy();
        }
        adapter.clear();
        super.releaseView(rootView);
        queryCache.clear();
        queryCache = null;
    }

    @Override
    public void onClick(View v) {
        // The button beside the box closes this screen through the back action.
        switch (v.getId()) {
            case R.id.image_button_search_foucs:
                getActivity().onBackPressed();
                break;
        }
    }
}
