/*
 * End-to-end tests of the archived Saved screen and the Liked list, each starting from a fresh
 * launch and login through AppDriver. After navigating with FragmentNavigator, the tests drive
 * views by clicking and then check two things: what the views show, and what the session's feed
 * API returns. The test waits with StandIns.settle on a condition before each assertion on loaded
 * data. All clicks go through tap, so a hidden view fails the test instead of being clicked
 * unseen.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.AppGlobals;
import app.core.FeedItem;
import app.core.SavedCollectionsAdapter;
import ir.elrelio.fragments.DetailFragment2;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import static ir.elrelio.support.Views.clickInDialog;
import static ir.elrelio.support.Views.row;
import ir.ui.FragmentNavigator;

@RunWith(AppTestRunner.class)
public class SavedTest {

    /**
     * Looks up a collection by name in the first page only, fetched with a null cursor. It returns
     * null when no name matches, so the settle conditions below can poll it until a rename or
     * delete reaches the API.
     */
    static FeedItem collection(String name) throws Exception {
        for (FeedItem item : AppGlobals.session.feedApi.fetchCollectionPage(null).getItems())
            if (name.equals(item.getCollectionName())) return item;
        return null;
    }

    @Test
    public void savedPostsAndCollections() throws Exception {
        // loginAs launches fresh StandIns, so the counts below come from the seeded data, not from
        // earlier tests.
        final LaunchActivity a = AppDriver.loginAs("mina", "mina-pass");
        FragmentNavigator.openArchiveSaved(a);
        StandIns.settle();
        final DetailFragment2 saved = (DetailFragment2) AppDriver.fragment(a, R.string.fragment_name_archive_saved);
        // The all-posts count fills in asynchronously. Waiting for it to reach 3 before asserting
        // keeps the test from reading a half-loaded holder.
        StandIns.settle(() -> saved.getPresenter().getAllFragment().getHolder().getPostCount() == 3);
        assertEquals(3, saved.getPresenter().getAllFragment().getHolder().getPostCount());
        final SavedCollectionsAdapter collections = saved.getPresenter().getCollectionsFragment().getHolder().getAdapter();
        // One collection exists before the test creates its own; the later counts of 2 and then 1
        // are measured from this.
        assertEquals(1, collections.getItemCount());

        // create a collection from two saved posts
        final View savedRoot = saved.getView();
        // Creating a collection goes in two steps: first the name field, then a post picker, via
        // the next button.
        tap(a.findViewById(R.id.image_button_saved_create_collection));
        TextView name = (TextView) a.findViewById(R.id.edit_text_saved_create_collection_name);
        assertTrue(name.isShown());
        name.setText("Cafes");
        tap(a.findViewById(R.id.text_view_saved_create_collection_next));
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyle_single_collection);
        // The picker lists every saved post, so it should reach the same three seen on the
        // all-posts tab.
        StandIns.settle(() -> grid.getAdapter().getItemCount() == 3);
        assertTrue(grid.isShown());
        // Rows 0 and 1 are selected, so the new collection should hold exactly two posts, as
        // checked below through fetchMediaInfo.
        tap(row(grid, 0).findViewById(R.id.image_view_selective));
        tap(row(grid, 1).findViewById(R.id.image_view_selective));
        tap(a.findViewById(R.id.collection_check_btn));
        // The collections adapter grows from 1 to 2 only after the check button's request
        // finishes.
        StandIns.settle(() -> collections.getItemCount() == 2);
        FeedItem cafes = collection("Cafes");
        // cafes is kept to compare its cover URL after the edit. A null name lookup here would
        // fail with an exception rather than an assertion.
        assertEquals(2, AppGlobals.session.feedApi.fetchMediaInfo(cafes.getCollectionId(), null).getItems().size());
        // the Saved screen shows again, the new collection first in its collections tab
        assertTrue(savedRoot.isShown());
        // The tab layout's first child holds the tab views; index 1 selects the collections tab.
        tap(((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs_archive)).getChildAt(0)).getChildAt(1));
        RecyclerView tab = saved.getPresenter().getCollectionsFragment().getHolder().getRootView().findViewById(R.id.saved_tab_recycle);
        assertTrue(tab.isShown());
        assertEquals(2, tab.getAdapter().getItemCount());
        // The new collection is listed first, ahead of the one that already existed.
        assertEquals("Cafes", ((TextView) row(tab, 0).findViewById(R.id.text_view_saved_collection_name)).getText().toString());

        // rename it and take its second post as the cover, from the collection's menu
        tap(row(tab, 0).findViewById(R.id.image_view_saved_collection));
        // The more button belongs to the collection view opened by the tap on its image above.
        tap(a.findViewById(R.id.image_button_post_more));
        clickInDialog(a, R.id.menu_collection_edit);
        TextView rename = (TextView) a.findViewById(R.id.edit_text_saved_collection_name);
        assertTrue(rename.isShown());
        rename.setText("Coffee places");
        // Changing the cover reuses the recyle_single_collection picker, now showing only this
        // collection's two posts.
        tap(a.findViewById(R.id.text_view_saved_collection_edit_change_cover));
        final RecyclerView covers = (RecyclerView) a.findViewById(R.id.recyle_single_collection);
        StandIns.settle(() -> covers.getAdapter().getItemCount() == 2);
        assertTrue(covers.isShown());
        // Row 1 is the second post, which differs from the current cover, so the URL comparison
        // below can tell them apart.
        tap(row(covers, 1).findViewById(R.id.image_view_selective));
        tap(a.findViewById(R.id.image_button_saved_collection_edit_accept));
        // Polls the API until the new name appears; the old name is not checked here.
        StandIns.settle(() -> collection("Coffee places") != null);
        FeedItem renamed = collection("Coffee places");
        assertNotNull(renamed);
        // The cover URL taken from cafes before the edit must differ from the one after it.
        assertNotEquals(cafes.getCoverMedia().getUrl(), renamed.getCoverMedia().getUrl());

        // delete it from the collection's menu, edit, delete, yes: the Saved screen shows without it
        tap(a.findViewById(R.id.image_button_post_more));
        clickInDialog(a, R.id.menu_collection_edit);
        // Deleting is reached from the same edit screen and then needs a confirmation dialog.
        tap(a.findViewById(R.id.text_view_delete_collection_edit_delete));
        clickInDialog(a, R.id.button_sure_positive);
        // Waits until no collection of that name is returned, then checks that the screen is back
        // on the collections tab.
        StandIns.settle(() -> collection("Coffee places") == null);
        assertEquals(null, collection("Coffee places"));
        assertTrue(savedRoot.isShown());
        assertTrue(tab.isShown());
        // Only the collection that existed before the test remains.
        assertEquals(1, tab.getAdapter().getItemCount());
        assertNotEquals("Coffee places", ((TextView) row(tab, 0).findViewById(R.id.text_view_saved_collection_name)).getText().toString());
    }

    /** Taps a view shown on the screen, then lets the app settle. */
    static void tap(View v) throws Exception {
        // Asserting visibility first makes a click on a hidden or off-screen view fail, since
        // performClick alone would still run its listener.
        assertTrue(v.isShown());
        v.performClick();
        StandIns.settle();
    }

    @Test
    public void likedListShowsALikedPost() throws Exception {
        LaunchActivity a = AppDriver.loginAs("mina", "mina-pass");
        // The like goes straight through the session API before the list opens, so the list's
        // first load already includes it.
        AppGlobals.session.media.like("1005_106");
        FragmentNavigator.openLiked(a);
        StandIns.settle();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.liked_recycle);
        // The list loads asynchronously; the expected count adds one to the seed's three liked
        // posts.
        StandIns.settle(() -> list.getAdapter().getItemCount() == 4);
        // three posts liked in the seed, and this one
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
