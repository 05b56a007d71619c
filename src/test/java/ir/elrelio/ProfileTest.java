/*
 * Covers profiles: own counts and post tabs, editing the bio, following public and private users,
 * approving a follow request from a second login, searching followers, blocking, and the
 * not-follow-back detector. Server state is read through AppGlobals.session.friendships by server,
 * friendship, followers and everyPage, using seeded ids; the tests tie 101 to mina, 102 to arash,
 * 103 to sara and 107 to leila. view and text search inside the root view of the fragment
 * AppDriver.fragment returns for a tag resource. Actions are followed by StandIns.settle so later
 * reads see their result.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ir.elrelio.support.Views.row;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import app.core.DirectUser;
import app.core.FollowState;
import app.core.FollowersResponse;
import app.core.FollowingResponse;
import app.core.PostPagerAdapter;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.elrelio.support.Views;
import ir.ui.FragmentNavigator;

@RunWith(AppTestRunner.class)
public class ProfileTest {

    static void click(Activity a, int id) throws Exception {
        // Clicks a view in the activity and settles before returning.
        a.findViewById(id).performClick();
        StandIns.settle();
    }

    static void clickInDialog(Activity a, String tag, int id) throws Exception {
        ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(id).performClick();
        StandIns.settle();
    }

    static String followers(String userId) throws Exception {
        StringBuilder names = new StringBuilder();
        // Usernames joined with a trailing space each; callers use contains, which matches any
        // substring.
        for (DirectUser u : AppGlobals.session.friendships.getFollowers(userId, null, null).getUsers()) names.append(u.getUsername()).append(' ');
        return names.toString();
    }

    static View view(Activity a, int tagRes, int id) {
        // Looks the id up inside the root view of the fragment with that tag.
        return AppDriver.fragment(a, tagRes).getView().findViewById(id);
    }

    static String text(Activity a, int tagRes, int id) {
        return ((TextView) view(a, tagRes, id)).getText().toString();
    }

    static DirectUser server(String id) throws Exception {
        return AppGlobals.session.friendships.getUserInfo(id).getUser();
    }

    static FollowState friendship(String id) throws Exception {
        return AppGlobals.session.friendships.getFriendship(id).getFriendship();
    }

    /** Opens a profile by username only, as a mention or a list row does. */
    static void openProfile(Activity a, String username) throws Exception {
        // The user carries only a username, so the profile must load the rest from the server.
        DirectUser u = new DirectUser(null);
        u.setUsername(username);
        FragmentNavigator.openProfile(a, u);
        // Waits until the profile's follow button exists and the username field is filled.
        StandIns.settle(() -> view(a, R.string.fragment_name_profile, R.id.button_profile_another_direct) != null
                && ((TextView) view(a, R.string.fragment_name_profile, R.id.text_view_profile_username)).length() > 0);
    }

    @Test
    public void ownProfileAndFollowingAPublicUser() throws Exception {
        Activity a = AppDriver.loginAs("mina", "mina-pass");
        click(a, R.id.home_nav_profile_btn);
        int own = R.string.fragment_name_profile_own;
        StandIns.settle(() -> text(a, own, R.id.text_view_profile_another_post_numbers).length() > 0);
        // Counts are shown with a trailing space: mina has 2 posts, 3 followers and 3 followings.
        assertEquals("2 ", text(a, own, R.id.text_view_profile_another_post_numbers));
        assertEquals("3 ", text(a, own, R.id.text_view_profile_another_follower_numbers));
        assertEquals("3 ", text(a, own, R.id.text_view_profile_another_following_numbers));
        RecyclerView posts = (RecyclerView) view(a, own, R.id.nested_scroll);
        // Three items in mina's grid of two posts; the extra item is not identified here.
        StandIns.settle(() -> posts.getAdapter().getItemCount() == 3);
        assertEquals(3, posts.getAdapter().getItemCount());
        // the list view shows the same posts as full post views
        view(a, own, R.id.image_button_profile_another_one_post_menu).performClick();
        StandIns.settle(() -> posts.getAdapter().getItemCount() == 3);
        // In list mode, row 1 must be bound as a full post view.
        assertTrue(posts.getChildViewHolder(row(posts, 1)) instanceof app.core.ProfilePostsAdapter.PostViewHolder);
        // tagged posts: arash's post 1001 tags mina
        view(a, own, R.id.image_button_profile_another_tag_post_menu).performClick();
        // The tagged tab shows two items.
        StandIns.settle(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals(2, posts.getAdapter().getItemCount());

        FragmentNavigator.openEditProfile(a);
        int edit = R.string.fragment_nme_edit_profile;
        StandIns.settle(() -> text(a, edit, R.id.edit_text_edit_profile_bio).length() > 0);
        assertEquals("Photos of the city", text(a, edit, R.id.edit_text_edit_profile_bio));
        ((TextView) view(a, edit, R.id.edit_text_edit_profile_bio)).setText("Tehran by night");
        click(a, R.id.image_button_edit_profile_accept);
        // Accepting the edit must store the new bio on mina's server record, id 101.
        StandIns.settle(() -> "Tehran by night".equals(server("101").getBiography()));
        assertEquals("Tehran by night", server("101").getBiography());

        openProfile(a, "leila");
        // On another user's profile this button follows the user.
        view(a, R.string.fragment_name_profile, R.id.button_profile_another_direct).performClick();
        // sara already follows leila
        StandIns.settle(() -> server("107").getFollowerCount() == 2);
        assertEquals(2, (int) server("107").getFollowerCount());
        assertEquals(4, (int) server("101").getFollowingCount());
    }

    @Test
    public void followingAPrivateUserSendsARequestTheOtherApproves() throws Exception {
        Activity a = AppDriver.loginAs("leila", "leila-pass");
        openProfile(a, "sara");
        int tag = R.string.fragment_name_profile;
        view(a, tag, R.id.button_profile_another_direct).performClick();
        // Sara's profile is private, so the follow becomes an outgoing request and the button
        // shows the outgoing text.
        StandIns.settle(() -> friendship("103").getOutgoingRequest());
        assertEquals(a.getString(R.string.t_outgoing), text(a, tag, R.id.button_profile_another_direct));
        assertEquals(View.VISIBLE, view(a, tag, R.id.layout_profile_private).getVisibility());

        // A second login as sara runs in a new LoginActivity that AppDriver.follow returns;
        // submitLogin yields sara's home.
        FragmentNavigator.startLoginFromOption(a);
        Activity b = AppDriver.submitLogin((LoginActivity) AppDriver.follow(a), "sara", "sara-pass");
        FragmentNavigator.openFollowRequests(b);
        StandIns.settle();
        RecyclerView requests = b.findViewById(R.id.recycle_follow);
        // Sara has two pending requests; only the row whose username is leila is approved.
        StandIns.settle(() -> requests.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = row(requests, i);
            if (((TextView) row.findViewById(R.id.text_view_following_user_username)).getText().toString().equals("leila")) {
                row.findViewById(R.id.button_following).performClick();
                break;
            }
        }
        StandIns.settle(() -> followers("103").contains("leila"));
        assertTrue(followers("103").contains("leila"));
    }

    @Test
    public void followersSearchAndBlocking() throws Exception {
        Activity a = AppDriver.loginAs("mina", "mina-pass");
        click(a, R.id.home_nav_profile_btn);
        StandIns.settle(() -> text(a, R.string.fragment_name_profile_own, R.id.text_view_profile_another_follower_numbers).length() > 0);
        click(a, R.id.text_view_profile_another_follower_numbers);
        RecyclerView list = a.findViewById(R.id.recycle_follow);
        // Mina's followers fit on one page of three.
        StandIns.settle(() -> list.getAdapter().getItemCount() == 3);
        // scrolling to the end of the only page loads nothing twice: clearing a search shows it once
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        list.scrollBy(0, 100);
        StandIns.settle();
        ((TextView) a.findViewById(R.id.edit_text_search_user_lists)).setText("Karimi");
        ((TextView) a.findViewById(R.id.edit_text_search_user_lists)).setText("");
        StandIns.settle();
        assertEquals(3, list.getAdapter().getItemCount());
        ((TextView) a.findViewById(R.id.edit_text_search_user_lists)).setText("Karimi");
        StandIns.settle(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("arash", ((TextView) row.findViewById(R.id.text_view_following_user_username)).getText().toString());

        row.performClick();
        int tag = R.string.fragment_name_profile;
        StandIns.settle(() -> "arash".equals(text(a, tag, R.id.text_view_profile_username)));
        view(a, tag, R.id.image_button_option).performClick();
        StandIns.settle();
        // The profile's option menu is a dialog tagged with the dialog_story_fragment_name string;
        // block is confirmed in the "dialogf" dialog.
        clickInDialog(a, a.getString(R.string.dialog_story_fragment_name), R.id.menu_block);
        clickInDialog(a, "dialogf", R.id.button_sure_positive);
        StandIns.settle(() -> friendship("102").getBlocking());
        assertTrue(friendship("102").getBlocking());
        // Blocking arash also removes him from mina's followers, and the button then offers to
        // unblock.
        assertFalse(followers("101").contains("arash"));
        assertEquals(a.getString(R.string.unblock), text(a, tag, R.id.button_profile_another_direct));
    }

    /** Usernames on every page of a user's following (or followers) on the server. */
    static List<String> everyPage(String userId, boolean following) throws Exception {
        // Starts with a null cursor and follows getNextMaxId until it is null; the do-while
        // fetches the first page even when it is the only one.
        List<String> names = new ArrayList<>();
        String cursor = null;
        do {
            List<DirectUser> users;
            if (following) {
                FollowingResponse page = AppGlobals.session.friendships.getFollowing(userId, null, cursor);
                users = page.getUsers();
                cursor = page.getNextMaxId();
            } else {
                FollowersResponse page = AppGlobals.session.friendships.getFollowers(userId, null, cursor);
                users = page.getUsers();
                cursor = page.getNextMaxId();
            }
            for (DirectUser u : users) names.add(u.getUsername());
        } while (cursor != null);
        return names;
    }

    static List<String> minus(List<String> all, List<String> some) {
        // Copies the list, then removeAll drops every occurrence of each name in some.
        List<String> out = new ArrayList<>(all);
        out.removeAll(some);
        return out;
    }

    /** The usernames a shown detector tab lists. */
    static List<String> names(RecyclerView tab) {
        // Fails when the tab is not shown; otherwise reads each row's username in adapter order.
        assertTrue(tab.isShown());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tab.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(tab, i).findViewById(R.id.text_view_following_user_username)).getText().toString());
        return out;
    }

    static void tapButton(RecyclerView tab, String username) throws Exception {
        // Taps the follow button of the user's row; a name not in the tab gives index -1.
        View button = row(tab, names(tab).indexOf(username)).findViewById(R.id.button_following);
        assertTrue(button.isShown());
        button.performClick();
        StandIns.settle();
    }

    /** Opens the detector from the shown options and returns its two tabs once both have loaded. */
    static RecyclerView[] openDetector(Activity a) throws Exception {
        // The detector is opened from the options screen, which must already be shown.
        assertTrue(a.findViewById(R.id.layout_option_account_unfollow_users).isShown());
        click(a, R.id.layout_option_account_unfollow_users);
        ViewPager pager = (ViewPager) view(a, R.string.fragment_name_not_follow_back_detector, R.id.not_follow_back_viewpager);
        RecyclerView[] tabs = new RecyclerView[2];
        // Each pass reads both pager pages again, since a page's view is null until created; it
        // stops once both tabs have rows.
        StandIns.settle(() -> {
            for (int i = 0; i < 2 && pager.getAdapter() != null; i++) {
                View page = ((PostPagerAdapter) pager.getAdapter()).getItem(i).getView();
                tabs[i] = page == null ? null : (RecyclerView) page.findViewById(R.id.unfolow_tab_recycle);
            }
            return tabs[1] != null && tabs[0].getAdapter().getItemCount() > 0 && tabs[1].getAdapter().getItemCount() > 0;
        });
        return tabs;
    }

    @Test
    public void detectorTabsShowTheServerAfterActingFromThem() throws Exception {
        Activity a = AppDriver.loginAs("leila", "leila-pass");
        click(a, R.id.home_nav_profile_btn);
        click(a, R.id.image_button_option);
        // leila follows mina and 21 pages (two pages of following, and still two after); sara follows her
        RecyclerView[] tabs = openDetector(a);
        // Unfollowing mina from the first tab needs a confirmation dialog.
        tapButton(tabs[0], "mina");
        Views.clickInDialog(a, R.id.button_sure_positive);
        StandIns.settle(() -> !friendship("101").getFollowing());
        ((TabLayout) a.findViewById(R.id.tabs_not_follow_back)).getTabAt(1).select();
        // Sara is private, so following her back from the second tab sends a request.
        tapButton(tabs[1], "sara");
        StandIns.settle(() -> friendship("103").getOutgoingRequest());
        assertTrue(a.findViewById(R.id.image_button_not_follow_back_back).isShown());
        click(a, R.id.image_button_not_follow_back_back);

        // Reopening the detector reloads both tabs from the server.
        tabs = openDetector(a);
        List<String> following = everyPage("107", true), followers = everyPage("107", false);
        // Leila's followings minus her followers must number 21 after both actions.
        assertEquals(21, minus(following, followers).size());
        assertEquals(minus(following, followers), names(tabs[0]));
        ((TabLayout) a.findViewById(R.id.tabs_not_follow_back)).getTabAt(1).select();
        assertEquals(minus(followers, following), names(tabs[1]));
    }
}
