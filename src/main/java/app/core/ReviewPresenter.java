package app.core;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.DebouncedClickListener;

import java.util.ArrayList;

/**
 * Shows one AlbumItem either as a photo or as a video over its preview image. It also handles the
 * tag button, tap toggles and the double-tap like.
 */
public class ReviewPresenter extends BaseFragment implements com.google.android.exoplayer2.u.b_2 {
    private ImageButton photoTagButton;
    private SimpleExoPlayerView playerView;
    private ImageView photoView, bigLikeView;
    private FrameLayout postLayout;

    private AlbumItem media;
    private ArrayList<View> tagViews;
    /**
     * Holds the controller state reported by the visibility listener. Single taps read it to
     * decide which way to toggle.
     */
    private int controllerVisibility = View.VISIBLE;
    private View.OnClickListener clickListener;
    private boolean focused;

    public ReviewPresenter(LayoutInflater mInflater, ViewGroup mContainer) {
        super(mInflater, mContainer, R.layout.layout_home_post_media);
    }

    private void showPhoto() {
        photoView.setVisibility(View.VISIBLE);
        MediaUtils.loadImageFromPost(e(), media, photoView);
    }

    /**
     * The preview image is shown under the player and stays until playback state 3. This class
     * registers as player listener before playback starts so that it receives that state.
     */
    private void showVideo() {
        photoView.setVisibility(View.VISIBLE);
        MediaUtils.loadImageFromPost(e(), media, photoView);
        playerView.setVisibility(View.VISIBLE);
        MediaUtils.createPlayer(e(), playerView);
        playerView.getPlayer().a(this);
        MediaUtils.playPostInView(e(), media, playerView, true);
    }

    @Override
    public void a(int position) {

    }

    /**
     * Reads the "media" argument, which must be an AlbumItem. The views looked up in b() must
     * already exist. The tag button appears only when there is at least one user tag, with its tag
     * set to false. Media that is neither photo nor video shows nothing.
     */
    @Override
    public void a(Fragment oldFragment) {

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
    public void a(com.google.android.exoplayer2.aa timeline, Object manifest) {

    }

    @Override
    public void a(com.google.android.exoplayer2.g.r trackGroups, com.google.android.exoplayer2.i.g trackSelections) {

    }

    @Override
    public void a(g_2 error) {

    }

    @Override
    public void a(com.google.android.exoplayer2.t playbackParameters) {

    }

    /**
     * Runs only once. Later calls return early and keep the listeners bound to the first holder.
     */
    protected void setListeners(final PostViewHolder holder) {

        if (clickListener != null) {
            return;
        }
        clickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (view instanceof SimpleExoPlayerView) {
                    if (controllerVisibility == View.VISIBLE) {
                        ((SimpleExoPlayerView) view).b();
                    } else {
                        ((SimpleExoPlayerView) view).a();
                    }
                }
                // Labels toggle when the tag button is visible or already carries a Boolean tag.
                if (photoTagButton.getVisibility() == View.VISIBLE || (photoTagButton.getTag() instanceof Boolean)) {
                    holder.toggleTagLabels(postLayout, photoTagButton, tagViews, media.getOriginalWidth(), media.getOriginalHeight(), media.getUsertags().getUsertags());
                }
            }

            @Override
            public void onDoubleClick(View view) {
                holder.animateFavoriteTap(holder.likeButton, bigLikeView);
            }
        };

        playerView.setOnTouchListener(holder.createTapListener());
        playerView.setControllerVisibilityListener(new com.google.android.exoplayer2.ui.a_2.d() {
            @Override
            public void a(int i) {
                controllerVisibility = i;
            }
        });
        playerView.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // States 1, 2 and 4 leave the preview image as it is.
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

    /**
     * Looks up every view used elsewhere and forces the player to fill its parent. Focus starts
     * false.
     */
    @Override
    public void b() {
        focused = false;
        bigLikeView = k.findViewById(R.id.image_button_big_liked);
        tagViews = new ArrayList<>();
        postLayout = k.findViewById(R.id.layout_post);
        photoTagButton = k.findViewById(R.id.image_button_home_post_photo_tag_people_icon);
        photoView = k.findViewById(R.id.home_post_imageview);
        playerView = k.findViewById(R.id.home_player);
        playerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void b(int first) {

    }

    @Override
    public void b(Fragment current) {

    }

    @Override
    public void b(boolean x) {

    }

    /**
     * Acts only when a player exists. The player is hidden and the preview image is shown again.
     */
    @Override
    public void c(Fragment old) {
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().a(false);
            playerView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * c and d never read their argument, so passing null is fine.
     */
    void setFocused(boolean f) {
        if (f) {
            focused = true;
            d(null);
        } else {
            focused = false;
            c(null);
        }
    }

    /**
     * Only video media responds. An existing player is shown again; otherwise showVideo builds a
     * new one.
     */
    @Override
    public void d(Fragment c) {
        if (playerView != null) {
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
    public void d_() {

    }

    @Override
    public void e(Fragment current) {

    }

    @Override
    public void f(Fragment current) {

    }

    /**
     * Detaches listeners, releases the player and clears image loads. Any exception is swallowed,
     * so a failing step silently skips the steps after it.
     */
    @Override
    public void g(Fragment current) {
        try {
            if (photoView != null) {
                photoView.setOnClickListener(null);
                GlideApp.with(e()).a(photoView);
            }
            if (playerView != null && playerView.getPlayer() != null) {
                playerView.setOnClickListener(null);
                playerView.getPlayer().a(false);
                playerView.getPlayer().f();
                playerView.getPlayer().b(this);
                playerView.getPlayer().g();
                playerView.setPlayer(null);
                GlideApp.with(e()).a(playerView);
            }
            a(k);
            // After this point tagViews and media are null, so anything that later reads them
            // fails.
            tagViews.clear();
            tagViews = null;
            media = null;
        } catch (Exception e) {
        }
    }
}
