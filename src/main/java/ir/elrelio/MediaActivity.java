/*
 * Reads one Serializable media from the intent and picks its image and video lists by its concrete
 * type. Whether those lists hold a video then decides between the player and the image view. The
 * player made in onCreate stays on playerView until onDestroy releases it.
 */
package ir.elrelio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.Serializable;
import java.util.ArrayList;

import app.core.DirectThreadItemMedia;
import app.core.FeedItem;
import app.core.ImageVersions;
import app.core.MediaUtils;
import app.core.VideoVersion;

/**
 * Shows one direct media (extra "media": a thread item's media, or the FeedItem of a disappearing
 * photo or video) full screen: a video plays in a loop, anything else shows as an image.
 */
public class MediaActivity extends BaseActivity {

    /**
     * Kept as a field so onDestroy can release whatever player the view holds.
     */
    private SimpleExoPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ImageView imageView = (ImageView) findViewById(R.id.image_view_media);
        playerView = (SimpleExoPlayerView) findViewById(R.id.media_player);

        Serializable media = getIntent().getSerializableExtra("media");
        ImageVersions images;
        ArrayList<VideoVersion> videos;
        // Anything that is not a FeedItem is cast to DirectThreadItemMedia. Another type therefore
        // throws ClassCastException here, and a missing extra reaches a null receiver on the next
        // line.
        if (media instanceof FeedItem) {
            images = ((FeedItem) media).getImageVersions();
            videos = ((FeedItem) media).getVideoVersions();
        } else {
            images = ((DirectThreadItemMedia) media).getImageVersions2();
            videos = ((DirectThreadItemMedia) media).getVideoVersions();
        }

        // A null or empty video list takes the image branch; the image view is hidden only when a
        // video is shown.
        if (videos != null && !videos.isEmpty()) {
            imageView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            MediaUtils.createPlayer(this, playerView);
            MediaUtils.playVideoList(this, videos, playerView, true);
        } else {
            MediaUtils.loadImageFromItem(this, images, imageView);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the video branch creates a player, so for an image this is null and nothing is
        // released.
        if (playerView.getPlayer() != null)
            playerView.getPlayer().release();
        super.onDestroy();
    }
}
