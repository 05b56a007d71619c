/*
 * Tests the home story tray, the story viewer, and replies, with Choreographer frames paused so
 * that progress bars advance only when the test lets time pass. The tray helper waits for the tray
 * to load. frames runs the main looper in short steps until a condition holds. tapRight simulates
 * a tap on the right side of a story. The seen and replied helpers check the session's story and
 * direct APIs for the expected effects.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AppGlobals;
import app.core.DirectThread;
import app.core.DirectThreadItem;
import app.core.PostPagerAdapter;
import app.core.StoryTray;
import ir.elrelio.fragments.InputFragment;
import ir.elrelio.fragments.OptionsFragment;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.elrelio.support.Views;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * mina's tray (seeded: her own story 2003, arash's 2001 (poll) and 2002, kian's 2004), the viewer
 * and a reply.
 */
@RunWith(AppTestRunner.class)
public class StoryTest {

    @Test
    public void trayOpensTheViewerWhichMarksSeenMovesOnAndReplies() throws Exception {
        LaunchActivity a = AppDriver.loginAs("mina", "mina-pass");
        // Also pauses frames for the rest of this test.
        RecyclerView tray = tray(a);
        // own story first, all unseen
        assertEquals("mina", ((TextView) Views.row(tray, 0).findViewById(R.id.text_view_story_username)).getText().toString());
        View arash = Views.row(tray, 1);
        assertEquals("arash", ((TextView) arash.findViewById(R.id.text_view_story_username)).getText().toString());
        // The pink border drawable marks an unseen story in the tray.
        assertEquals(R.drawable.border_pink_story, Shadows.shadowOf(arash.findViewById(R.id.story_line).getBackground()).getCreatedFromResId());

        arash.findViewById(R.id.story_profile_picture).performClick();
        // With no condition, frames runs eight short rounds, enough for the viewer to open.
        frames(null);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.story_view_pager);
        // The viewer opens at the tapped tray row's index, so row 1 maps to page 1.
        assertEquals(1, pager.getCurrentItem());
        final View page = ((InputFragment) ((PostPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        assertEquals("arash", ((TextView) page.findViewById(R.id.text_view_username)).getText().toString());
        final ViewGroup media = (ViewGroup) page.findViewById(R.id.story_media_layout);
        // Arash's story has two items, so the media layout holds two children and only the first
        // is visible at the start.
        frames(() -> media.getChildCount() == 2 && media.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, media.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, media.getChildAt(1).getVisibility());
        assertFalse(seen("arash"));

        // a tap on the right shows arash's second item, the next one kian's story; leaving marks arash's seen
        tapRight(page);
        // A right tap moves to the second item, which becomes visible.
        assertEquals(View.VISIBLE, media.getChildAt(1).getVisibility());
        // A right tap on the last item moves the pager to the next user's page, index 2.
        tapRight(page);
        frames(() -> pager.getCurrentItem() == 2);
        assertEquals(2, pager.getCurrentItem());
        // The seen state is read back from the story API, not from the tray view.
        StandIns.settle(() -> seen("arash"));
        assertTrue(seen("arash"));

        // a reply to kian's story lands in mina's thread with kian
        View kian = ((InputFragment) ((PostPagerAdapter) pager.getAdapter()).getItem(2)).getView();
        ((TextView) kian.findViewById(R.id.edit_text_story_message)).setText("nice");
        // Sending a reply should create a reel share in the direct thread with that user.
        kian.findViewById(R.id.text_view_send).performClick();
        StandIns.settle(() -> replied("kian", "2004"));
        assertTrue(replied("kian", "2004"));
    }

    @Test
    public void swipingUpOnKiansLinkStoryOpensItsLink() throws Exception {
        LaunchActivity a = AppDriver.loginAs("mina", "mina-pass");
        RecyclerView tray = tray(a);
        // Tray row 2 belongs to kian, whose story has a call-to-action link.
        View kian = Views.row(tray, 2).findViewById(R.id.story_profile_picture);
        assertTrue(kian.isShown());
        kian.performClick();
        frames(null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.story_view_pager);
        View page = ((InputFragment) ((PostPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).getView();
        // The CTA bar and touch_view are looked up on the page that the pager currently shows.
        View bar = page.findViewById(R.id.story_cta_layout), touch = page.findViewById(R.id.touch_view);
        frames(bar::isShown);
        assertTrue(bar.isShown() && touch.isShown());
        // The pointer goes down at y 400 and up at y 200 ten milliseconds later, at the same x,
        // which makes a 200-pixel upward drag.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
        // The link is opened as a started activity with ACTION_VIEW, which Robolectric records
        // instead of launching.
        Intent link = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/coffee", link.getDataString());
    }

    /** The home's story tray, once its three entries are loaded; frames are paused from here on. */
    private static RecyclerView tray(LaunchActivity a) throws Exception {
        // frames come only as time is let pass (a few ms at a time), so the bars move on only by taps
        ShadowChoreographer.setPaused(true);
        // The tray lives in the home fragment's presenter view. Three entries are expected: the
        // user's own, arash's, and kian's.
        final RecyclerView tray = (RecyclerView) ((OptionsFragment) AppDriver.fragment(a, R.string.fragment_name_home))
                .getPresenter().getRootView().findViewById(R.id.home_story_recycle);
        StandIns.settle(() -> tray.getAdapter().getItemCount() == 3);
        return tray;
    }

    private static void tapRight(View page) throws Exception {
        View touch = page.findViewById(R.id.touch_view);
        // Touching at 90% of AppGlobals.width places the tap well inside the right side of the
        // screen.
        float x = AppGlobals.width * 0.9f;
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));
        // Lets the item change draw before the caller checks visibility.
        frames(null);
    }

    /** Lets background work and a few frames run, until the condition holds (or about 2 s). */
    private static void frames(Callable<Boolean> until) throws Exception {
        // Runs at most 40 rounds, each advancing the main looper 20 ms and then sleeping 50 ms in
        // real time. With no condition it stops after 8 rounds. Otherwise the condition is checked
        // before each round and the loop ends as soon as it holds.
        for (int i = 0; i < 40 && (until == null ? i < 8 : !until.call()); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * A user counts as seen when the tray's seen value is at least the latest reel media value
     * parsed as a Double; for example, equal values count as seen.
     */
    private static boolean seen(String username) throws Exception {
        for (StoryTray t : AppGlobals.session.storyApi.fetchStoryTray().getTrays())
            if (username.equals(t.getUser().getUsername()))
                return t.getSeen() >= Double.valueOf(t.getLatestReelMedia());
        // A user missing from the tray counts as not seen.
        return false;
    }

    /**
     * Only threads whose sole other user has the given name are checked.
     */
    private static boolean replied(String username, String storyId) throws Exception {
        for (DirectThread t : AppGlobals.session.api.fetchInbox(null).getThreads()) {
            if (t.getUsers().size() != 1 || !username.equals(t.getUsers().get(0).getUsername())) continue;
            // A match needs a reel share with the text "nice" whose media id starts with the story
            // id.
            for (DirectThreadItem item : AppGlobals.session.api.fetchThread(t.getThreadId(), null).getThread().getItems())
                if (item.getReelShare() != null && "nice".equals(item.getReelShare().getText())
                        && item.getReelShare().getMedia().getId().startsWith(storyId)) return true;
        }
        return false;
    }
}
