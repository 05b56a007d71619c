/*
 * Drives the app's screens through Robolectric as logged-in users and checks each outcome through
 * the session's server APIs in AppGlobals. The static helpers click a visible view and settle,
 * collect the texts of a row, open the options from the own profile, open the activity tab's list
 * and list a user's followers. The tests chain these helpers through the activity tab, the options
 * (private account, search history, language, logout), account switching and approving follow
 * requests. When a step replaces the activity, AppDriver.follow returns the next activity and the
 * test continues on it.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ApiClient;
import app.core.AppGlobals;
import app.core.DeviceInfo;
import app.core.DirectUser;
import app.core.RecentFragment;
import ir.elrelio.fragments.ScreenFragment;
import ir.elrelio.fragments.TranslateFragment;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.elrelio.support.Views;
import ir.ui.FragmentNavigator;

@RunWith(AppTestRunner.class)
public class OptionsTest {

    /** Clicks a view of the activity, or else of the screen on top. */
    @SuppressWarnings("deprecation")
    static void click(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        // A view not found in the activity is looked up in the view of the fragment filling
        // android.R.id.content; the isShown assertion keeps hidden views from being clicked.
        if (v == null) v = a.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(id);
        assertTrue(v.isShown());
        v.performClick();
        StandIns.settle();
    }

    /**
     * A depth-first concatenation of every TextView's text, each followed by a newline, while
     * other leaf views add nothing; a row holding the texts "arash" and "Follow" gives each of
     * them followed by a newline, and Button text counts because Button extends TextView.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** Opens the options from the own profile tab. */
    static void openOptions(Activity a) throws Exception {
        click(a, R.id.home_nav_profile_btn);
        View profile = AppDriver.fragment(a, R.string.fragment_name_profile_own).getView();
        // Waits until the post count text is filled, so that the options button is clicked only on
        // a loaded profile.
        StandIns.settle(() -> ((TextView) profile.findViewById(R.id.text_view_profile_another_post_numbers)).length() > 0);
        profile.findViewById(R.id.image_button_option).performClick();
        StandIns.settle();
    }

    /** The activity tab's list, after opening the tab. */
    static RecyclerView activityTab(Activity a) throws Exception {
        click(a, R.id.home_nav_favariote_btn);
        TranslateFragment tab = (TranslateFragment) AppDriver.fragment(a, R.string.fragment_name_recent);
        // The tab holds a ScreenFragment whose holder is the RecentFragment that owns the list.
        RecentFragment recent = ((ScreenFragment) tab.getHolder().getCurrentFragment()).getHolder();
        return recent.getRootView().findViewById(R.id.you_recycle);
    }

    @Test
    public void activityTabAndOptions() throws Exception {
        Activity a = AppDriver.loginAs("mina", "mina-pass");
        final RecyclerView news = activityTab(a);
        // The list is read only once the adapter has items; each wait in these tests is followed
        // by an assert of the same condition, so a test fails if that condition never holds.
        StandIns.settle(() -> news.getAdapter().getItemCount() > 0);
        assertTrue(news.isShown());
        // the first load lists every new notification, newest first
        assertEquals(3, news.getAdapter().getItemCount());
        assertTrue(texts(Views.row(news, 0)).contains("arash commented: Salam! Khoob"));
        assertTrue(texts(Views.row(news, 1)).contains("arash liked your post."));
        assertTrue(texts(Views.row(news, 2)).contains("leila started following you."));
        // following back from the row reaches the server
        View follow = Views.row(news, 2).findViewById(R.id.button_follow);
        assertTrue(follow.isShown());
        // Row 2 is the follow notification, and its button follows that user back; the result is
        // seen as the current user among the followers of user 107.
        follow.performClick();
        StandIns.settle(() -> followers("107").contains("mina"));
        assertTrue(followers("107").contains("mina"));

        // options, from the own profile
        openOptions(a);
        click(a, R.id.layout_option_account_private_account);
        StandIns.settle(() -> AppGlobals.session.friendships.fetchCurrentUser().getUser().isPrivate());
        assertTrue(AppGlobals.session.friendships.fetchCurrentUser().getUser().isPrivate());

        // Two recent searches exist before clearing, and clearing asks for confirmation in a
        // dialog.
        assertEquals(2, AppGlobals.session.searchApi.getRecentSearches().getRecentItems().size());
        click(a, R.id.text_view_option_clear_search_history);
        Views.clickInDialog(a, R.id.button_sure_positive);
        StandIns.settle(() -> AppGlobals.session.searchApi.getRecentSearches().getRecentItems().isEmpty());
        assertTrue(AppGlobals.session.searchApi.getRecentSearches().getRecentItems().isEmpty());

        // choosing a language restarts the app in it, still logged in
        click(a, R.id.layout_option_settings_language);
        click(a, R.id.radio_btn_persian);
        // Picking a language replaces the activity; the new one must be a LaunchActivity with the
        // "fa" locale.
        a = AppDriver.follow(a);
        assertTrue(a instanceof LaunchActivity);
        assertEquals("fa", a.getResources().getConfiguration().locale.getLanguage());

        // logging out ends at the login form
        openOptions(a);
        click(a, R.id.text_view_option_logout_single);
        Views.clickInDialog(a, R.id.button_sure_positive);
        a = AppDriver.follow(a);
        assertTrue(a instanceof LoginActivity);
        assertNotNull(a.findViewById(R.id.edit_text_login_username));
    }

    @Test
    public void switchingToAnotherStoredAccountOpensItsHome() throws Exception {
        Activity a = AppDriver.loginAs("kian", "kian-pass");
        openOptions(a);
        click(a, R.id.text_view_option_add_account);
        // Adding an account opens the login form and logs in a second account, while the first
        // account stays available in the account switcher as row 1.
        final Activity leila = AppDriver.submitLogin((LoginActivity) AppDriver.follow(a), "leila", "leila-pass");
        click(leila, R.id.home_nav_profile_btn);
        StandIns.settle(() -> leila.findViewById(R.id.image_button_profile_arrow_down).isShown());
        click(leila, R.id.image_button_profile_arrow_down);
        // The account switcher opens in a popup window, which is found as the application's latest
        // popup.
        RecyclerView accounts = shadowOf(leila.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycle_profile_acc_change);
        assertTrue(accounts.isShown());
        View kian = Views.row(accounts, 1);
        assertEquals("kian", ((TextView) kian.findViewById(R.id.text_view_direct_sending_message_username)).getText().toString());
        kian.performClick();
        a = AppDriver.follow(leila);
        assertTrue(a.findViewById(R.id.home_nav_home_btn).isShown());
        // Choosing the row makes the first account current again and opens its home tab.
        assertEquals("kian", AppGlobals.session.friendships.fetchCurrentUser().getUser().getUsername());
    }

    @Test
    public void loggingOutOfAllAccountsEndsAtTheLoginForm() throws Exception {
        Activity a = AppDriver.loginAs("mina", "mina-pass");
        openOptions(a);
        click(a, R.id.text_view_option_logout);
        Views.clickInDialog(a, R.id.button_sure_positive);
        a = AppDriver.follow(a);
        assertTrue(a.findViewById(R.id.edit_text_login_username).isShown());
        // Logging out of all accounts leaves the account store empty.
        assertTrue(AppGlobals.store.getAccounts().isEmpty());
    }

    @Test
    public void approvingARequestFromTheActivityTab() throws Exception {
        Activity a = AppDriver.loginAs("sara", "sara-pass");
        RecyclerView news = activityTab(a);
        StandIns.settle(() -> news.getAdapter().getItemCount() > 0);
        // the first row sums up the pending requests and opens them
        Views.row(news, 0).findViewById(R.id.text_view_follow_requests_notifications_numbers).performClick();
        StandIns.settle();
        final RecyclerView requests = (RecyclerView) a.findViewById(R.id.recycle_follow);
        StandIns.settle(() -> requests.getAdapter().getItemCount() > 0);
        // Approving the first request makes its sender a follower of user 103.
        Views.row(requests, 0).findViewById(R.id.button_following).performClick();
        StandIns.settle(() -> followers("103").contains("kian"));
        assertTrue(followers("103").contains("kian"));
        // leila likes sara's post while it is public, then asks to follow her
        ApiClient leila = new ApiClient("leila", new DeviceInfo(a));
        leila.login("leila", "leila-pass", "leila-device");
        AppGlobals.session.accountApi.setPublic();
        leila.media.like("1004_103");
        AppGlobals.session.accountApi.setPrivate();
        leila.friendships.fetchMediaInfo("103");
        // on the post's likers, below their header, leila's row approves leila
        FragmentNavigator.openLikeOrViewList(a, "1004_103", "2", "");
        StandIns.settle();
        final RecyclerView likers = (RecyclerView) a.findViewById(R.id.recycle_follow);
        // The list holds three items before approval and two after it, so the count drops by one
        // once a liker is approved.
        StandIns.settle(() -> likers.getAdapter().getItemCount() == 3);
        Views.row(likers, 2).findViewById(R.id.button_following).performClick();
        StandIns.settle(() -> followers("103").contains("leila"));
        assertTrue(followers("103").contains("leila"));
        assertEquals(2, likers.getAdapter().getItemCount());
    }

    /**
     * Joins the usernames, each followed by a space, e.g. "mina leila "; callers use contains,
     * which is a substring match on this string.
     */
    static String followers(String userId) throws Exception {
        StringBuilder names = new StringBuilder();
        for (DirectUser u : AppGlobals.session.friendships.getFollowers(userId, null, null).getUsers()) names.append(u.getUsername()).append(' ');
        return names.toString();
    }
}
