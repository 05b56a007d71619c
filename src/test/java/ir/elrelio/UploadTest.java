/*
 * Runs one flow through the share button and the story picker: a captioned photo, a two-photo
 * album, a video and a story photo. Each upload is checked through the session's feed or story
 * APIs, and the first one also through the home list and the notification manager. galleryOf
 * writes the files and registers a content provider that answers every media query with their
 * rows. share then checks cells in the picker, passes the picker's result back to the home
 * activity by hand and submits the caption.
 */
package ir.elrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import app.core.AppGlobals;
import app.core.FeedItem;
import app.core.StoryTray;
import ir.elrelio.support.AppDriver;
import ir.elrelio.support.StandIns;
import ir.elrelio.support.Views;

/** The share button and the story picker: photos made here, picked in the grid, uploaded. */
@RunWith(AppTestRunner.class)
public class UploadTest {

    @Test
    public void photoAlbumAndStoryUploadsReachTheServer() throws Exception {
        // Cells 0 and 1 of the picker grid are the two photos and cell 2 is the video, as the
        // share calls below use them.
        galleryOf("a.png", "b.png", "c.mp4");
        LaunchActivity home = AppDriver.loginAs("mina", "mina-pass");

        // one photo with a caption to the feed
        home.findViewById(R.id.home_nav_share_btn).performClick();
        share(home, "Azadi tower", 0);
        // the home tab reloads itself once the upload is done
        final RecyclerView feed = (RecyclerView) AppDriver.fragment(home, R.string.fragment_name_home).getView().findViewById(R.id.recycle_home);
        // homeCaption reads row 1 of the home list, and the wait holds until the new caption shows
        // there.
        StandIns.settle(() -> homeCaption(feed).contains("Azadi tower"));
        assertTrue(homeCaption(feed).contains("Azadi tower"));
        // the notification tells the result
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the body text of the first posted notification.
        assertEquals("Uploading Success", String.valueOf(Shadows.shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT)));
        // every notice of the upload goes to the one channel of the app
        assertEquals(1, Shadows.shadowOf(notifications).getNotificationChannels().size());

        // two photos make one album post
        home.findViewById(R.id.home_nav_share_btn).performClick();
        share(home, "Two", 0, 1);
        StandIns.settle(() -> feedCaption(0).equals("Two"));
        // Item 0 is the newest timeline post, which the wait above checked to carry the caption
        // "Two".
        FeedItem album = AppGlobals.session.feedApi.getTimeline(null).getItems().get(0);
        assertEquals(2, album.getAlbumItems().size());

        // a video, sent in chunks to the URLs the server gives, then configured
        home.findViewById(R.id.home_nav_share_btn).performClick();
        share(home, "Clip", 2);
        StandIns.settle(() -> feedCaption(0).equals("Clip"));
        assertTrue(AppGlobals.session.feedApi.getTimeline(null).getItems().get(0).getVideoUrl() != null);

        // the story picker offered by the home screen takes one photo to mina's story
        long before = ownStoryItems();
        // The story count is taken just above, before the picker opens; the positive button of the
        // dialog shown here then starts the picker for a story, which gets an empty caption.
        home.showInfoDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        share(home, "", 1);
        StandIns.settle(() -> ownStoryItems() == before + 1);
        assertEquals(before + 1, ownStoryItems());
    }

    /** Checks the given cells of the picker grid, then Next; the home screen shows the share screen: a caption and Share. */
    private static void share(LaunchActivity home, String caption, int... cells) throws Exception {
        Activity picker = AppDriver.follow(home);
        assertTrue(picker instanceof MediaPickerActivity);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycle_media_picker);
        // Clicks each listed cell's selection icon, in the given order.
        for (int cell : cells) Views.row(grid, cell).findViewById(R.id.image_view_share_selective).performClick();
        picker.findViewById(R.id.text_view_media_picker_next).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the home activity as an activity result, matched by the
        // intent that started the picker.
        Shadows.shadowOf(home).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        StandIns.settle();
        ((TextView) home.findViewById(R.id.write_caption)).setText(caption);
        home.findViewById(R.id.button_share).performClick();
        StandIns.settle();
    }

    private static String homeCaption(RecyclerView feed) {
        // Returns an empty string until the list has a row 1, so the wait keeps polling.
        if (feed.getAdapter().getItemCount() < 2) return "";
        return ((TextView) Views.row(feed, 1).findViewById(R.id.text_view_caption)).getText().toString();
    }

    private static String feedCaption(int i) throws Exception {
        FeedItem item = AppGlobals.session.feedApi.getTimeline(null).getItems().get(i);
        // A post without a caption counts as an empty caption.
        return item.getCaption() == null ? "" : item.getCaption().getText();
    }

    private static long ownStoryItems() throws Exception {
        for (StoryTray t : AppGlobals.session.storyApi.fetchStoryTray().getTrays())
            if ("mina".equals(t.getUser().getUsername())) return t.getItems().size();
        // Returns 0 when the tray list has no entry for the user.
        return 0;
    }

    /** Photo files on disk, listed by a media provider as the device's gallery. */
    private static void galleryOf(String... names) throws Exception {
        final Object[][] rows = new Object[names.length][];
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            // Each image's width and colour depend on its index, giving 40x30, 41x30 and 42x30
            // pixels for indexes 0 to 2.
            Bitmap b = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff336699 + i * 0x1100);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            boolean video = names[i].endsWith(".mp4");
            // The video file is overwritten with 64 KB of zeros; its bitmap serves only as the
            // frames the retriever returns.
            if (video) {
                // a clip of 64 KB; its frame, size and length come from the retriever
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(new byte[64 * 1024]);
                }
                // The duration is in milliseconds and frame times are in microseconds, so 3000 ms
                // with frames at 1 and 1,500,000 microseconds puts one frame in the middle of the
                // clip; width 42 and height 30 match the bitmap of index 2.
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "42");
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
                for (long t : new long[]{1, 1500000}) ShadowMediaMetadataRetriever.addFrame(f.getPath(), t, b);
            }
            // The columns follow the query below: an id counting from 1, the path, a date_added
            // falling from 1000, a media_type of 3 for video and 1 for image as in MediaStore, the
            // mime type and the title.
            rows[i] = new Object[]{i + 1, f.getPath(), 1000 - i, video ? 3 : 1, video ? "video/mp4" : "image/png", names[i]};
        }
        // The provider ignores the projection, selection and sort of each query and returns every
        // row, so any media query lists all the files.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title"});
                for (Object[] row : rows) c.addRow(row);
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }
}
