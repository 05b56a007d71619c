package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ir.elrelio.support.Views.row;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.AppGlobals;
import app.core.DirectUser;
import app.core.FollowState;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.ui.FragmentNavigator;

@RunWith(AppTestRunner.class)
public class ProfileTest {

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        StandIns.settle();
    }

    static void clickInDialog(Activity a, String tag, int id) throws Exception {
        ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(id).performClick();
        StandIns.settle();
    }

    static String followers(String userId) throws Exception {
        StringBuilder names = new StringBuilder();
        for (DirectUser u : AppGlobals.session.friendships.getFollowers(userId, null, null).getUsers()) names.append(u.getUsername()).append(' ');
        return names.toString();
    }

    static View view(Activity a, int tagRes, int id) {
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
        DirectUser u = new DirectUser(null);
        u.setUsername(username);
        FragmentNavigator.openProfile(a, u);
        StandIns.settle(() -> view(a, R.string.fragment_name_profile, R.id.button_profile_another_direct) != null
                && ((TextView) view(a, R.string.fragment_name_profile, R.id.text_view_profile_username)).length() > 0);
    }

    @Test
    public void ownProfileAndFollowingAPublicUser() throws Exception {
        Activity a = AppDriver.loginAs("mina", "mina-pass");
        click(a, R.id.home_nav_profile_btn);
        int own = R.string.fragment_name_profile_own;
        StandIns.settle(() -> text(a, own, R.id.text_view_profile_another_post_numbers).length() > 0);
        assertEquals("2 ", text(a, own, R.id.text_view_profile_another_post_numbers));
        assertEquals("3 ", text(a, own, R.id.text_view_profile_another_follower_numbers));
        assertEquals("3 ", text(a, own, R.id.text_view_profile_another_following_numbers));
        RecyclerView posts = (RecyclerView) view(a, own, R.id.nested_scroll);
        StandIns.settle(() -> posts.getAdapter().getItemCount() == 3);
        assertEquals(3, posts.getAdapter().getItemCount());
        // the list view shows the same posts as full post views
        view(a, own, R.id.image_button_profile_another_one_post_menu).performClick();
        StandIns.settle(() -> posts.getAdapter().getItemCount() == 3);
        assertTrue(posts.getChildViewHolder(row(posts, 1)) instanceof app.core.ProfilePostsAdapter.PostViewHolder);
        // tagged posts: arash's post 1001 tags mina
        view(a, own, R.id.image_button_profile_another_tag_post_menu).performClick();
        StandIns.settle(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals(2, posts.getAdapter().getItemCount());

        FragmentNavigator.openEditProfile(a);
        int edit = R.string.fragment_nme_edit_profile;
        StandIns.settle(() -> text(a, edit, R.id.edit_text_edit_profile_bio).length() > 0);
        assertEquals("Photos of the city", text(a, edit, R.id.edit_text_edit_profile_bio));
        ((TextView) view(a, edit, R.id.edit_text_edit_profile_bio)).setText("Tehran by night");
        click(a, R.id.image_button_edit_profile_accept);
        StandIns.settle(() -> "Tehran by night".equals(server("101").getBiography()));
        assertEquals("Tehran by night", server("101").getBiography());

        openProfile(a, "leila");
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
        StandIns.settle(() -> friendship("103").getOutgoingRequest());
        assertEquals(a.getString(R.string.t_outgoing), text(a, tag, R.id.button_profile_another_direct));
        assertEquals(View.VISIBLE, view(a, tag, R.id.layout_profile_private).getVisibility());

        FragmentNavigator.startLoginFromOption(a);
        Activity b = AppDriver.submitLogin((LoginActivity) AppDriver.follow(a), "sara", "sara-pass");
        FragmentNavigator.openFollowRequests(b);
        StandIns.settle();
        RecyclerView requests = b.findViewById(R.id.recycle_follow);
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
        StandIns.settle(() -> list.getAdapter().getItemCount() == 3);
        ((TextView) a.findViewById(R.id.edit_text_search_user_lists)).setText("Karimi");
        StandIns.settle(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("arash", ((TextView) row.findViewById(R.id.text_view_following_user_username)).getText().toString());

        row.performClick();
        int tag = R.string.fragment_name_profile;
        StandIns.settle(() -> "arash".equals(text(a, tag, R.id.text_view_profile_username)));
        view(a, tag, R.id.image_button_option).performClick();
        StandIns.settle();
        clickInDialog(a, a.getString(R.string.dialog_story_fragment_name), R.id.menu_block);
        clickInDialog(a, "dialogf", R.id.button_sure_positive);
        StandIns.settle(() -> friendship("102").getBlocking());
        assertTrue(friendship("102").getBlocking());
        assertFalse(followers("101").contains("arash"));
        assertEquals(a.getString(R.string.unblock), text(a, tag, R.id.button_profile_another_direct));
    }

    @Test
    public void detectorListsWhoDoesNotFollowBack() throws Exception {
        Activity a = AppDriver.loginAs("mina", "mina-pass");
        click(a, R.id.home_nav_profile_btn);
        click(a, R.id.image_button_option);
        click(a, R.id.layout_option_account_unfollow_users);
        Fragment detector = AppDriver.fragment(a, R.string.fragment_name_not_follow_back_detector);
        StandIns.settle(() -> detector.getView().findViewById(R.id.unfolow_tab_recycle) != null);
        RecyclerView first = detector.getView().findViewById(R.id.unfolow_tab_recycle);
        StandIns.settle(() -> first.getAdapter().getItemCount() == 1);
        assertEquals("kian", ((TextView) row(first, 0).findViewById(R.id.text_view_following_user_username)).getText().toString());
    }
}
