/*
 * Shows one post media item, photo or video, in a layout inflated by BaseFragment, and follows
 * ExoPlayer events to swap the preview image for the video. initViews finds the views, then
 * readArguments takes the AlbumItem and starts the display. onPause stops playback and brings back
 * the image. onResume or setFocused(true) shows the player again, or builds it if it is missing,
 * and onDestroy releases the player and clears every reference. Taps are debounced: a single tap
 * toggles the player controls and tag labels, and a double tap plays the like animation.
 */
package app.core;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.DebouncedClickListener;

import java.util.ArrayList;

public class ReviewPresenter extends BaseFragment implements Player.EventListener {
    private ImageButton photoTagButton;
    private SimpleExoPlayerView playerView;
    private ImageView photoView, bigLikeView;
    private FrameLayout postLayout;

    /**
     * Set by readArguments and read by onResume and the click listener; onDestroy sets it to null.
     */
    private AlbumItem media;
    private ArrayList<View> tagViews;
    /**
     * Tracks the last visibility reported by the player controls; it starts as visible, so the
     * first single tap hides them.
     */
    private int controllerVisibility = View.VISIBLE;
    private View.OnClickListener clickListener;
    private boolean focused;

    public ReviewPresenter(LayoutInflater mInflater, ViewGroup mContainer) {
        super(mInflater, mContainer, R.layout.layout_home_post_media);
    }

    private void showPhoto() {
        photoView.setVisibility(View.VISIBLE);
        MediaUtils.loadImageFromPost(getActivity(), media, photoView);
    }

    /**
     * The preview image stays visible under the player until the player reports the ready state.
     * The listener is added before playPostInView starts playback, so the ready event reaches
     * onPlayerStateChanged.
     */
    private void showVideo() {
        photoView.setVisibility(View.VISIBLE);
        MediaUtils.loadImageFromPost(getActivity(), media, photoView);
        playerView.setVisibility(View.VISIBLE);
        MediaUtils.createPlayer(getActivity(), playerView);
        playerView.getPlayer().addListener(this);
        MediaUtils.playPostInView(getActivity(), media, playerView, true);
    }

    @Override
    public void onRepeatModeChanged(int position) {

    }

    /**
     * Reads the "media" argument, which must be an AlbumItem. The views looked up in initViews() must
     * already exist. The tag button appears only when there is at least one user tag, with its tag
     * set to false. Media that is neither photo nor video shows nothing.
     */
    @Override
    public void readArguments(Fragment oldFragment) {

        media = (AlbumItem) oldFragment.getArguments().getSerializable("media");
        if (media.getUsertags() != null && media.getUsertags().getUsertags() != null && media.getUsertags().getUsertags().size() != 0) {
            photoTagButton.setVisibility(View.VISIBLE);
            photoTagButton.setTag(false);
        }
        if (media.getMediaType() == MediaType.photo) {
            showPhoto();
        } else if (media.getMediaType() == MediaType.video) {
            showVideo();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    protected void setListeners(final PostViewHolder holder) {

        // A non-null listener means the listeners are already attached, so later calls do nothing,
        // even with a different holder.
        if (clickListener != null) {
            return;
        }
        clickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (view instanceof SimpleExoPlayerView) {
                    if (controllerVisibility == View.VISIBLE) {
                        ((SimpleExoPlayerView) view).hideController();
                    } else {
                        ((SimpleExoPlayerView) view).showController();
                    }
                }
                // The labels toggle when the tag button is visible or carries the Boolean tag;
                // readArguments sets both only when the item has user tags.
                if (photoTagButton.getVisibility() == View.VISIBLE || (photoTagButton.getTag() instanceof Boolean)) {
                    holder.toggleTagLabels(postLayout, photoTagButton, tagViews, media.getWidth(), media.getHeight(), media.getUsertags().getUsertags());
                }
            }

            @Override
            public void onDoubleClick(View view) {
                holder.animateFavoriteTap(holder.likeButton, bigLikeView);
            }
        };

        // The holder's tap listener handles touch on the player, while the click listener covers
        // both the player and the photo.
        playerView.setOnTouchListener(holder.createTapListener());
        playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int i) {
                controllerVisibility = i;
            }
        });
        playerView.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // ExoPlayer numbers its states 1 idle, 2 buffering, 3 ready and 4 ended. Only ready
        // changes anything here, so neither buffering nor the end of playback brings the image
        // back.
        switch (playbackState) {
            case 1:
            case 2:
            case 4: {

            }
            break;
            // ready: the video covers the preview image
            case 3: {
                photoView.setVisibility(View.INVISIBLE);
            }
            break;
        }
    }

    @Override
    public void initViews() {
        focused = false;
        bigLikeView = rootView.findViewById(R.id.image_button_big_liked);
        tagViews = new ArrayList<>();
        postLayout = rootView.findViewById(R.id.layout_post);
        photoTagButton = rootView.findViewById(R.id.image_button_home_post_photo_tag_people_icon);
        photoView = rootView.findViewById(R.id.home_post_imageview);
        playerView = rootView.findViewById(R.id.home_player);
        // The player fills its parent in both directions, whatever size the layout file set.
        playerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onPositionDiscontinuity(int first) {

    }

    @Override
    public void onStart(Fragment current) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean x) {

    }

    @Override
    public void onPause(Fragment old) {
        // Only a player that exists is paused; its view then goes away and the preview image
        // returns, so a paused video shows its still image.
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().setPlayWhenReady(false);
            playerView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onPause and onResume never read their argument, so passing null is fine.
     */
    void setFocused(boolean f) {
        if (f) {
            focused = true;
            onResume(null);
        } else {
            focused = false;
            onPause(null);
        }
    }

    @Override
    public void onResume(Fragment c) {
        if (playerView != null) {
            // Photos have nothing to resume. A video without a player is set up from scratch by
            // showVideo. A video with a player is shown again and its image hidden, without
            // changing playWhenReady.
            if (media.getMediaType() != MediaType.video) {
                return;
            }
            if (playerView.getPlayer() != null) {
                playerView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.INVISIBLE);
            } else {
                showVideo();
            }
        }
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onStop(Fragment current) {

    }

    @Override
    public void onDestroyView(Fragment current) {

    }

    @Override
    public void onDestroy(Fragment current) {
        // Teardown runs in this order: click listeners are removed and Glide loads cancelled, then
        // the player is paused, stopped, unhooked from this listener and released before it is
        // detached from the view. Finally the root view is released and references are dropped.
        // Any exception ends the sequence silently and leaves the later steps undone.
        try {
            if (photoView != null) {
                photoView.setOnClickListener(null);
                GlideApp.with(getActivity()).clear(photoView);
            }
            if (playerView != null && playerView.getPlayer() != null) {
                playerView.setOnClickListener(null);
                playerView.getPlayer().setPlayWhenReady(false);
                playerView.getPlayer().stop();
                playerView.getPlayer().removeListener(this);
                playerView.getPlayer().release();
                playerView.setPlayer(null);
                GlideApp.with(getActivity()).clear(playerView);
            }
            releaseView(rootView);
            tagViews.clear();
            tagViews = null;
            media = null;
        } catch (Exception e) {
        }
    }
}
