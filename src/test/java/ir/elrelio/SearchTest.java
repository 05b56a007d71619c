/*
 * Tests the search tab for the logged-in seed user: the explore grid, user and hashtag lookups,
 * and recent searches. Before each test, the setup method logs in and opens the tab. The search
 * helper opens the focused search screen when needed, selects a tab, types a query, and finds that
 * tab's result list through the pager adapter. pagerIn locates the pager by walking the view tree.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.DirectUser;
import app.core.PostPagerAdapter;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.elrelio.support.Views;

/**
 * The search tab as mina (who follows arash, sara and kian) uses it on the seeded server.
 */
@RunWith(AppTestRunner.class)
public class SearchTest {

    private LaunchActivity home;

    @Before
    public void openSearchTab() throws Exception {
        // Opens the search tab by clicking the home navigation button. The tests then wait for the
        // grid to show more than its header row.
        home = AppDriver.loginAs("mina", "mina-pass");
        home.findViewById(R.id.home_nav_search_btn).performClick();
        StandIns.settle(() -> exploreGrid() != null && exploreGrid().getAdapter().getItemCount() > 1);
    }

    /**
     * Returns null until the search fragment and its view exist, so the setup condition can be
     * polled before the fragment is attached.
     */
    private RecyclerView exploreGrid() {
        Fragment tab = AppDriver.fragment(home, R.string.fragment_name_search);
        return tab == null || tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(R.id.recycle_search);
    }

    /** Opens the focused search, picks a tab and types a query; returns that tab's result list. */
    private RecyclerView search(int tab, String query) throws Exception {
        // The focused-search fragment only appears after the search box gains focus, so it is
        // opened only when it is not already shown.
        if (AppDriver.fragment(home, R.string.fragment_name_search_foucs) == null) {
            AppDriver.fragment(home, R.string.fragment_name_search).getView().findViewById(R.id.edit_text_search).requestFocus();
            StandIns.settle();
        }
        View focus = AppDriver.fragment(home, R.string.fragment_name_search_foucs).getView();
        ((TabLayout) focus.findViewById(R.id.tabs)).getTabAt(tab).select();
        ((EditText) focus.findViewById(R.id.edit_text_search_focus)).setText(query);
        // The pager's fragment at the same index as the selected tab holds the results list for
        // that tab.
        final RecyclerView list = (RecyclerView) ((PostPagerAdapter) pagerIn(focus).getAdapter()).getItem(tab).getView()
                .findViewById(R.id.search_tab_recycle);
        // Polls until at least one row is bound, then settles once more before returning the list.
        StandIns.settle(() -> list.getAdapter().getItemCount() > 0);
        StandIns.settle();
        return list;
    }

    /**
     * Depth-first search that returns the first ViewPager found, or null if there is none. The
     * loop condition stops at non-group views, which have no children to check.
     */
    private static ViewPager pagerIn(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pagerIn(((ViewGroup) view).getChildAt(i));
            if (pager != null) return pager;
        }
        return null;
    }

    /**
     * Reads a text view inside a bound row. Views.row fetches the row at the given adapter
     * position.
     */
    private static String rowText(RecyclerView list, int position, int textId) {
        return ((TextView) Views.row(list, position).findViewById(textId)).getText().toString();
    }

    @Test
    public void exploreShowsOnlyPostsOfPeopleNotFollowed() throws Exception {
        // The setup has already waited for this grid to load past its header.
        RecyclerView grid = exploreGrid();
        // the header plus leila's post, the one public post of someone mina doesn't follow
        assertEquals(2, grid.getAdapter().getItemCount());
        // After the click, the same grid shows the opened post as a list row, so row 1 now carries
        // a username.
        Views.row(grid, 1).findViewById(R.id.image_view_post).performClick();
        StandIns.settle();
        // the tapped cell opens the posts as a list
        assertEquals("leila", rowText(grid, 1, R.id.text_view_username));
    }

    @Test
    public void typingANameListsUsersAndATapOpensTheProfile() throws Exception {
        // Tab index 1 lists people; "ki" matches exactly one account.
        RecyclerView people = search(1, "ki");
        assertEquals(1, people.getAdapter().getItemCount());
        assertEquals("kian", rowText(people, 0, R.id.text_view_suggested_username));
        Views.row(people, 0).performClick();
        StandIns.settle();
        Fragment profile = AppDriver.fragment(home, R.string.fragment_name_profile);
        // The profile fragment gets the chosen user as a serializable argument under the key
        // "user".
        assertEquals("kian", ((DirectUser) profile.getArguments().getSerializable("user")).getUsername());
    }

    @Test
    public void typingATagListsHashtagsAndATapOpensItsPage() throws Exception {
        // Tab index 2 lists hashtags. The matching tag is expected to be the first row.
        RecyclerView tags = search(2, "teh");
        assertEquals("tehran", rowText(tags, 0, R.id.text_view_tag_suggested_name));
        Views.row(tags, 0).performClick();
        StandIns.settle();
        final View page = AppDriver.fragment(home, R.string.fragment_name_hashtag).getView();
        final RecyclerView posts = (RecyclerView) page.findViewById(R.id.hashtag_ecycle);
        // Waits past the header row alone, so the tag's posts have loaded before the counts are
        // checked.
        StandIns.settle(() -> posts.getAdapter().getItemCount() > 1);
        assertEquals("tehran", ((TextView) page.findViewById(R.id.text_view_tag_name)).getText().toString());
        // The count label shows the tag's post total, which is one less than the list size because
        // of the header.
        assertEquals("2", ((TextView) page.findViewById(R.id.text_view_tag_number_post)).getText().toString());
        // header + arash's and mina's #tehran posts; #travel shares a post with it
        assertEquals(3, posts.getAdapter().getItemCount());
        // The related-tags text should name #travel, because the two tags share a post.
        assertTrue(((TextView) page.findViewById(R.id.text_view_search_tag_selected_related)).getText().toString().contains("#travel"));
    }

    @Test
    public void aSearchShowsUpInRecentSearches() throws Exception {
        // Tab index 0 is the combined results tab; searching a user here records a recent search.
        RecyclerView best = search(0, "kian");
        assertEquals("kian", rowText(best, 0, R.id.text_view_suggested_username));
        // Going back closes the focused search. The next search call therefore has to focus the
        // search box again.
        home.onBackPressed();
        StandIns.settle();
        // an empty search box lists the recent searches, the newest first
        best = search(0, "");
        // The search just made comes first; row 1 holds an older recent search.
        assertEquals("kian", rowText(best, 0, R.id.text_view_suggested_username));
        assertEquals("arash", rowText(best, 1, R.id.text_view_suggested_username));
    }
}
