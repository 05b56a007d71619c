/*
 * Drives the comment screen of post 1001 as mina and checks each step both on screen and against
 * the comments read back through AppGlobals.session. The first test opens the comments directly
 * from the post's caption and goes through mentions, an empty send, posting, replying, liking,
 * unliking and deleting. The other two reach the same list by tapping the comment button of the
 * first post in the home feed, through openFromFeed. Rows are found either by adapter position
 * (position, textAt) or among the children laid out on screen (row), while server and find look up
 * a comment on the server by its exact text.
 */
package ir.elrelio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.core.AppGlobals;
import app.core.Caption;
import app.core.CommentItem;
import app.core.FeedItem;
import ir.elrelio.fragments.OptionsFragment;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.elrelio.support.Views;
import ir.ui.FragmentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments of a post, from the home screen after logging in. */
@RunWith(AppTestRunner.class)
public class CommentsTest {

    /**
     * Assigned at the start of each test by AppDriver.loginAs; input, send and row read views from
     * this activity, so a test must set it before calling them.
     */
    private LaunchActivity home;

    @Test
    public void commentsAreShownWrittenRepliedLikedAndDeleted() throws Exception {
        home = AppDriver.loginAs("mina", "mina-pass");
        // The caption is given the post's user and the "caption" content type before openComment
        // receives it; the header tests expect the caption text as row 0.
        FeedItem post = AppGlobals.session.feedApi.getPost("1001").getItems().get(0);
        Caption caption = post.getCaption();
        caption.setUser(post.getUser());
        caption.setContentType("caption");
        FragmentNavigator.openComment(home, post.getId(), caption);
        // Both seeded comments must be on screen before the test types anything, so later lookups
        // by text find their rows.
        assertTrue(StandIns.settle(() -> row("Next weekend?") != null));
        assertNotNull(row("Merci, khoob!"));

        // typing a mention lists the matching users
        input().setText("Hi @ki");
        // Typing "@ki" must fill the mention list with at least one matching user; the field is
        // then cleared so the empty-send check starts from no text.
        RecyclerView mentions = (RecyclerView) home.findViewById(R.id.complete_textView);
        assertTrue(StandIns.settle(() -> mentions.getAdapter().getItemCount() > 0));
        input().setText("");

        // an empty comment is not sent
        int count = server().size();
        home.findViewById(R.id.text_view_home_post_comment_send_message).performClick();
        StandIns.settle();
        assertEquals(count, server().size());

        send("Salam from the test");
        assertTrue(StandIns.settle(() -> row("Salam from the test") != null));
        assertNotNull(find(server(), "Salam from the test"));

        // a reply goes to the parent it was started from
        row("Next weekend?").findViewById(R.id.replay_comment_textview).performClick();
        // The reply button prefills the input, and the text typed here is appended to it; the
        // check below expects the reply "@kian yes!", so the prefill must be "@kian".
        send(input().getText() + " yes!");
        // The parent's id comes from the server by its text, and the reply is looked up only among
        // that parent's child comments, so a reply filed under another comment or at top level
        // fails.
        String parent = find(server(), "Next weekend?").getCommentId();
        assertTrue(StandIns.settle(() -> find(AppGlobals.session.media
                .fetchChildComments("1001", parent, null, null).getChildComments(), "@kian yes!") != null));

        row("Merci, khoob!").findViewById(R.id.image_button_home_post_comment_user_like).performClick();
        assertTrue(StandIns.settle(() -> find(server(), "Merci, khoob!").getHasLikedComment()));
        // Once the like is stored, the like label of the row must begin with "1 ".
        assertTrue(((TextView) row("Merci, khoob!").findViewById(R.id.like_comment_textview)).getText().toString().startsWith("1 "));
        // after the row is bound again, a second tap takes the like back
        ((RecyclerView) home.findViewById(R.id.comment_recycle)).getAdapter().notifyDataSetChanged();
        row("Merci, khoob!").findViewById(R.id.image_button_home_post_comment_user_like).performClick();
        assertTrue(StandIns.settle(() -> !find(server(), "Merci, khoob!").getHasLikedComment()));

        // a long press selects a comment; the popup's delete removes it
        row("Salam from the test").findViewById(R.id.layout_home_post_comment_user).performLongClick();
        // The long press opens a popup window; the latest popup the application has shown is taken
        // and its delete entry clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_popup_comment).performClick();
        assertTrue(StandIns.settle(() -> find(server(), "Salam from the test") == null));
        // One more settle after the server deletion so the list has redrawn before row is asked
        // for the removed comment.
        StandIns.settle();
        assertNull(row("Salam from the test"));
    }

    @Test
    public void headerLoadMoreBringsTheOlderComments() throws Exception {
        RecyclerView list = openFromFeed();
        // Row 0 is the caption header; its more button must be visible before it is tapped to load
        // older comments.
        View more = Views.row(list, 0).findViewById(R.id.image_button_home_post_comment_more);
        assertTrue(more.isShown());
        more.performClick();
        assertTrue(StandIns.settle(() -> position(list, "Beautiful!") >= 0));
        // the caption stays the one header row
        String caption = "Sunset over the shahr #tehran #travel";
        // After loading, the caption must still sit only at position 0, with no later row
        // repeating it.
        assertEquals(caption, textAt(list, 0));
        for (int i = 1; i < list.getAdapter().getItemCount(); i++)
            assertNotEquals(caption, textAt(list, i));
    }

    @Test
    public void seeOlderRepliesShowsTheReplyBeforeThePreview() throws Exception {
        RecyclerView list = openFromFeed();
        // The parent row comes from its adapter position; its top link loads the older replies
        // into the nested reply list.
        View parent = Views.row(list, position(list, "Where is this?"));
        View older = parent.findViewById(R.id.more_replay_text_view_top);
        assertTrue(older.isShown());
        older.performClick();
        RecyclerView replies = (RecyclerView) parent.findViewById(R.id.child_comment_recycle);
        // The nested list must end with exactly two replies, the older reply first and the preview
        // reply second.
        assertTrue(StandIns.settle(() -> replies.getAdapter().getItemCount() == 2));
        assertTrue(replies.isShown());
        assertEquals("Darband, north of the shahr", textAt(replies, 0));
        assertEquals("Lovely place", textAt(replies, 1));
        // no older replies are left, and none newer than the preview
        assertNotEquals(home.getString(R.string.t_see_top_comments), ((TextView) older).getText().toString());
        assertFalse(parent.findViewById(R.id.more_replay_text_view).isShown());
    }

    /** From the app's start, taps the comment button of the first feed post (1001). */
    private RecyclerView openFromFeed() throws Exception {
        home = AppDriver.loginAs("mina", "mina-pass");
        // The home feed's RecyclerView is reached through the presenter of the home fragment,
        // found by its tag string.
        RecyclerView feed = (RecyclerView) ((OptionsFragment) AppDriver.fragment(home, R.string.fragment_name_home))
                .getPresenter().getRootView().findViewById(R.id.recycle_home);
        // Row 0 of the feed is the header, so more than one item means the first post (row 1) is
        // bound.
        StandIns.settle(() -> feed.getAdapter().getItemCount() > 1);
        View comment = Views.row(feed, 1).findViewById(R.id.image_button_post_menu_comment);
        assertTrue(comment.isShown());
        comment.performClick();
        StandIns.settle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.comment_recycle);
        assertTrue(StandIns.settle(() -> position(list, "Next weekend?") >= 0));
        assertTrue(list.isShown());
        return list;
    }

    private static int position(RecyclerView list, String text) {
        // Walks adapter positions through Views.row and returns the first whose comment text
        // equals the given text, or -1 when none does.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (text.equals(textAt(list, i)))
                return i;
        return -1;
    }

    private static String textAt(RecyclerView list, int i) {
        return ((TextView) Views.row(list, i).findViewById(R.id.text_view_home_post_comment_user)).getText().toString();
    }

    private TextView input() {
        return (TextView) home.findViewById(R.id.edit_text_home_post_comment_write);
    }

    private void send(String text) throws Exception {
        input().setText(text);
        home.findViewById(R.id.text_view_home_post_comment_send_message).performClick();
        StandIns.settle();
    }

    private ArrayList<CommentItem> server() throws Exception {
        // Fetches all top-level comments of post 1001 from the session's comment request.
        return AppGlobals.session.commentRequest.getComments("1001", "", null, null, true).getComments();
    }

    private static CommentItem find(ArrayList<CommentItem> comments, String text) {
        // Returns the first comment whose text equals the given text exactly, or null when none
        // does.
        for (CommentItem c : comments)
            if (text.equals(c.getText()))
                return c;
        return null;
    }

    /** The row on screen showing the text, or null. */
    private View row(String text) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.comment_recycle);
        // Measuring with 0 (an unspecified spec) and laying out 20000 pixels tall lets the
        // RecyclerView attach as many rows as fit, since only attached children are searched
        // below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.text_view_home_post_comment_user);
            // A child without the comment text view is skipped.
            if (t != null && text.equals(t.getText().toString()))
                return list.getChildAt(i);
        }
        return null;
    }
}
