/*
 * Checks the direct-message inbox and threads of seeded users: listing threads, opening one,
 * sending and deleting a message, muting, the pending-requests line and a group thread's title.
 * Each on-screen change is confirmed against the thread read back through AppGlobals.session.api
 * by serverThread and serverHasText. Tapping an inbox row starts another activity, which
 * AppDriver.follow returns so its views can be searched.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppGlobals;
import app.core.DirectThread;
import app.core.DirectThreadAdapter;
import app.core.DirectThreadItem;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.elrelio.support.Views;

@RunWith(AppTestRunner.class)
public class DirectTest {

    /**
     * Fetches the current thread from the server by id, with no cursor.
     */
    private static DirectThread serverThread(String id) throws Exception {
        return AppGlobals.session.api.fetchThread(id, null).getThread();
    }

    /**
     * True when any item of the server's thread has exactly this text.
     */
    private static boolean serverHasText(String id, String text) throws Exception {
        for (DirectThreadItem i : serverThread(id).getItems()) if (text.equals(i.getText())) return true;
        return false;
    }

    @Test
    public void inboxThreadSendDeleteAndMute() throws Exception {
        LaunchActivity home = AppDriver.loginAs("mina", "mina-pass");
        home.findViewById(R.id.image_button_home_direct).performClick();
        // Mina's inbox is expected to hold two threads: arash's one-to-one thread at row 0 and a
        // group thread at row 1.
        StandIns.settle(() -> ((RecyclerView) home.findViewById(R.id.direct_recycle)).getAdapter().getItemCount() == 2);
        RecyclerView inbox = (RecyclerView) home.findViewById(R.id.direct_recycle);
        assertEquals(2, inbox.getAdapter().getItemCount());
        View row = Views.row(inbox, 0);
        assertEquals("arash", ((TextView) row.findViewById(R.id.text_view_direct_username)).getText().toString());

        row.performClick();
        Activity thread = AppDriver.follow(home);
        RecyclerView list = (RecyclerView) thread.findViewById(R.id.direct_thread_recycle);
        DirectThreadAdapter adapter = (DirectThreadAdapter) list.getAdapter();
        // Items are ordered newest first, so adapter position 3 is the oldest text message.
        assertEquals(4, adapter.getItemCount());
        // newest first: mina's like, arash's shared video post, then the two texts
        assertEquals("Salam Mina!", adapter.getItem(3).getText());
        // Row 1 is arash's shared post, so its view must contain the media-share layout.
        assertTrue(Views.row(list, 1).findViewById(R.id.layout_direct_media_share_photo_profile) != null);
        // The thread id is read from the "directThread" extra of the intent that started the
        // thread activity.
        String threadId = ((DirectThread) thread.getIntent().getSerializableExtra("directThread")).getThreadId();

        ((TextView) thread.findViewById(R.id.edit_text_direct_thread_message)).setText("Hi from the test");
        thread.findViewById(R.id.text_view_direct_thread_send).performClick();
        // Sending raises the item count from 4 to 5, and the new message appears at position 0 as
        // the newest.
        StandIns.settle(() -> adapter.getItemCount() == 5);
        assertEquals("Hi from the test", adapter.getItem(0).getText());
        assertTrue(serverHasText(threadId, "Hi from the test"));

        // Settles before taking row 0 so the bound view is the sent message.
        StandIns.settle();
        View sent = Views.row(list, 0);
        sent.findViewById(R.id.direct_item_textview).performLongClick();
        // The long press opens an AlertDialog; its first list entry is chosen, and the sent row is
        // expected to collapse to height 0 while the server no longer has the text.
        ListView menu = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        StandIns.settle();
        assertEquals(0, sent.getLayoutParams().height);
        assertFalse(serverHasText(threadId, "Hi from the test"));

        // The info button opens the thread settings, whose mute switch must set the thread's muted
        // flag on the server.
        thread.findViewById(R.id.image_button_direct_thread_info).performClick();
        StandIns.settle();
        thread.findViewById(R.id.switch_thread_info_mute).performClick();
        StandIns.settle(() -> serverThread(threadId).getMuted());
        assertTrue(serverThread(threadId).getMuted());
    }

    @Test
    public void inboxShowsTheRequestsLine() throws Exception {
        // leila, whom arash doesn't follow, wrote to him and he hasn't answered
        LaunchActivity home = AppDriver.loginAs("arash", "arash-pass");
        openInbox(home);
        StandIns.settle(() -> home.findViewById(R.id.text_view_direct_pending).isShown());
        TextView pending = (TextView) home.findViewById(R.id.text_view_direct_pending);
        assertTrue(pending.isShown());
        // Arash has one unanswered message from someone he does not follow, so the line reads "1
        // requests".
        assertEquals("1 requests", pending.getText().toString());
    }

    @Test
    public void groupThreadIsTitledWithItsTitle() throws Exception {
        LaunchActivity home = AppDriver.loginAs("mina", "mina-pass");
        openInbox(home);
        StandIns.settle(() -> ((RecyclerView) home.findViewById(R.id.direct_recycle)).getAdapter().getItemCount() == 2);
        // Row 1 of mina's inbox is the group thread, whose opened screen must show its title.
        View group = Views.row((RecyclerView) home.findViewById(R.id.direct_recycle), 1);
        assertTrue(group.isShown());
        group.performClick();
        TextView title = (TextView) AppDriver.follow(home).findViewById(R.id.text_view_direct_thread_title);
        assertTrue(title.isShown());
        assertEquals("Weekend plans", title.getText().toString());
    }

    private static void openInbox(Activity home) {
        View direct = home.findViewById(R.id.image_button_home_direct);
        assertTrue(direct.isShown());
        direct.performClick();
    }
}
