/*
 * Exercises the home feed on mina's seeded timeline: liking by the button and by a double tap on
 * the photo, saving, sharing to two users, paging, opening a single post by id with a caption
 * translation, and a post-notification setting that must survive a refresh. Server-side results
 * are read through AppGlobals.session by the static helpers liked, saved and sharedTo, while text
 * and menuRow read views. Views.row gives the row at an adapter position; position 0 of the feed
 * is the header, so post n of the timeline is at row n.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static ir.elrelio.support.Views.row;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.AppGlobals;
import app.core.DirectThread;
import app.core.DirectThreadItem;
import app.core.DirectUser;
import app.core.FeedItem;
import app.core.OptionsPresenter;
import ir.elrelio.fragments.OptionsFragment;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.ui.FragmentNavigator;

/**
 * The home tab on mina's seeded timeline (newest first: 1001 arash, 1005 kian, 1002 mina, 1003
 * arash; then 1004 sara, 1007 mina), and what a post offers.
 */
@RunWith(AppTestRunner.class)
public class HomeFeedTest {

    /**
     * Reads the text of a TextView inside a row; the id must name a TextView there.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * True when the username appears among the likers the server returns for the media.
     */
    static boolean liked(String mediaId, String username) throws Exception {
        for (DirectUser u : AppGlobals.session.media.getLikers(mediaId).getUsers())
            if (username.equals(u.getUsername())) return true;
        return false;
    }

    @Test
    public void feedLoadsAndPagesAndPostActionsReachTheServer() throws Exception {
        LaunchActivity a = AppDriver.loginAs("mina", "mina-pass");
        final RecyclerView feed = (RecyclerView) ((OptionsFragment) AppDriver.fragment(a, R.string.fragment_name_home))
                .getPresenter().getRootView().findViewById(R.id.recycle_home);
        // Five items: the header with the stories tray and the four posts of the first page.
        StandIns.settle(() -> feed.getAdapter().getItemCount() == 5);
        // the header with the stories tray, then the first page
        assertEquals(5, feed.getAdapter().getItemCount());
        assertEquals("arash", text(row(feed, 1), R.id.text_view_username));
        assertEquals("kian", text(row(feed, 2), R.id.text_view_username));

        // like from the button: the count changes on screen and on the server
        View kian = row(feed, 2);
        // The like label is read before the tap so a changed label proves the screen updated.
        String before = text(kian, R.id.text_view_like_number);
        kian.findViewById(R.id.image_button_post_menu_favorite).performClick();
        StandIns.settle(() -> liked("1005", "mina"));
        assertTrue(liked("1005", "mina"));
        assertNotEquals(before, text(kian, R.id.text_view_like_number));

        // a double tap on the photo likes too
        View own = row(feed, 3);
        // Two clicks in a row on the post image act as a double tap and must like post 1002.
        own.findViewById(R.id.home_post_imageview).performClick();
        own.findViewById(R.id.home_post_imageview).performClick();
        StandIns.settle(() -> liked("1002", "mina"));
        assertTrue(liked("1002", "mina"));

        // save: the post joins the saved list
        own.findViewById(R.id.image_button_post_menu_save).performClick();
        StandIns.settle(() -> saved("1002"));
        assertTrue(saved("1002"));

        // share to arash's thread from the share dialog
        row(feed, 1).findViewById(R.id.image_button_post_menu_send).performClick();
        StandIns.settle();
        // The share dialog is the fragment tagged "dialogf"; its user list fills asynchronously.
        final View dialog = ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialogf")).getView();
        final RecyclerView users = (RecyclerView) dialog.findViewById(R.id.direct_send_user_list);
        StandIns.settle(() -> users.getAdapter().getItemCount() > 0);
        // Arash is chosen through his row's checkbox while the full list is shown.
        for (int i = 0; i < users.getAdapter().getItemCount(); i++)
            if (text(row(users, i), R.id.text_view_direct_sending_message_username).equals("arash"))
                row(users, i).findViewById(R.id.checkbox_direct_sending_message_user).performClick();
        // a user found by a search joins the one already chosen
        ((TextView) dialog.findViewById(R.id.edit_text_search_user_list)).setText("kian");
        StandIns.settle(() -> users.getAdapter().getItemCount() == 1);
        assertEquals("kian", text(row(users, 0), R.id.text_view_direct_sending_message_username));
        row(users, 0).performClick();
        dialog.findViewById(R.id.text_view_direct_sending_message_send_button).performClick();
        StandIns.settle(() -> sharedTo("arash", "1001") && sharedTo("kian", "1001"));
        assertTrue(sharedTo("arash", "1001"));
        assertTrue(sharedTo("kian", "1001"));

        // scrolling to the end loads the next page
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 400);
        for (int i = 0; i < 20; i++) feed.scrollBy(0, 400);
        // Seven items: the five of the first page plus posts 1004 and 1007 from the second.
        StandIns.settle(() -> feed.getAdapter().getItemCount() == 7);
        assertEquals(7, feed.getAdapter().getItemCount());
        // the video (1003) and the album (1004) bind through to their captions
        assertEquals("Weekend ride #travel", text(row(feed, 4), R.id.text_view_caption));
        assertEquals("Mountain trip", text(row(feed, 5), R.id.text_view_caption));
    }

    @Test
    public void singlePostByIdTranslatesItsCaption() throws Exception {
        LaunchActivity a = AppDriver.loginAs("mina", "mina-pass");
        // the activity feed opens a post by its id alone
        FragmentNavigator.openMedia(a, "1001", null);
        StandIns.settle();
        final View post = a.findViewById(R.id.layout_media_post_holder);
        StandIns.settle(() -> ((ViewGroup) post).getChildCount() > 0);
        assertEquals("arash", text(post, R.id.text_view_username));
        final String caption = text(post, R.id.text_view_caption);
        TextView time = (TextView) post.findViewById(R.id.text_view_time_and_translation);
        ((Spanned) time.getText()).getSpans(0, time.length(), ClickableSpan.class)[0].onClick(time);
        StandIns.settle(() -> !caption.equals(text(post, R.id.text_view_caption)));
        assertNotEquals(caption, text(post, R.id.text_view_caption));
    }

    @Test
    public void postNotificationsTurnedOnStayOnAfterAReload() throws Exception {
        LaunchActivity a = AppDriver.loginAs("mina", "mina-pass");
        OptionsPresenter home = ((OptionsFragment) AppDriver.fragment(a, R.string.fragment_name_home)).getPresenter();
        final RecyclerView feed = (RecyclerView) home.getRootView().findViewById(R.id.recycle_home);
        StandIns.settle(() -> feed.getAdapter().getItemCount() == 5);
        // Opens the menu of kian's post; turning notifications on must make the menu offer turning
        // them off after the feed reloads.
        View on = menuRow(a, feed, R.id.menu_turn_on_notification);
        assertTrue(on.isShown());
        on.performClick();
        StandIns.settle();
        home.onRefresh(); // what pulling the feed down calls
        StandIns.settle();
        assertTrue(menuRow(a, feed, R.id.menu_turn_off_notification).isShown());
    }

    /** Opens the menu of kian's post (the second) and returns its row with the id. */
    static View menuRow(LaunchActivity a, RecyclerView feed, int id) throws Exception {
        // Row 2 is kian's post 1005.
        View more = row(feed, 2).findViewById(R.id.image_button_post_more);
        assertTrue(more.isShown());
        more.performClick();
        StandIns.settle();
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialogf")).getView().findViewById(id);
    }

    /**
     * True when any saved item's id starts with the media id.
     */
    static boolean saved(String mediaId) throws Exception {
        for (FeedItem item : AppGlobals.session.feedApi.getSavedFeed(null).getItems())
            if (item.getId().startsWith(mediaId)) return true;
        return false;
    }

    /**
     * Looks only at one-to-one threads with that user, and is true when any item shares media
     * whose id starts with the media id.
     */
    static boolean sharedTo(String username, String mediaId) throws Exception {
        for (DirectThread t : AppGlobals.session.api.fetchInbox(null).getThreads()) {
            if (t.getUsers().size() != 1 || !username.equals(t.getUsers().get(0).getUsername())) continue;
            for (DirectThreadItem item : AppGlobals.session.api.fetchThread(t.getThreadId(), null).getThread().getItems())
                if (item.getMediaShare() != null && item.getMediaShare().getId().startsWith(mediaId)) return true;
        }
        return false;
    }
}
