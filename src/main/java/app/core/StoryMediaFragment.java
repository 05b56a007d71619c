/*
 * Shows one story item inside a pager page: photos through Glide, videos through
 * UniversalVideoView with the still image as placeholder, plus tappable overlays for hashtag,
 * share and poll stickers. Progress and play state go to the StoryFragment presenter taken in
 * readArguments, so initViews must run first to find the views. imageReady, resumed and paused
 * carry state between load or player callbacks and the page lifecycle: a photo that finishes
 * loading after onResume resumes the presenter then, and a video that starts while paused pauses
 * it.
 */
package app.core;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.elrelio.fragments.InputFragment;
import ir.ui.FragmentNavigator;
import ir.ui.views.git.universal.UniversalVideoView;

public class StoryMediaFragment extends BaseFragment implements UniversalVideoView.VideoViewCallback {

    private final String screenId = "27";
    /**
     * Page index passed to the presenter together with the video duration.
     */
    private int position;
    private FeedItem story;

    private ImageView imageView;
    private UniversalVideoView videoView;
    private FrameLayout container;
    private StoryFragment storyController ;
    /**
     * True once the image has loaded or the video has started; false after a failed load or
     * onStop.
     */
    boolean imageReady ;
    /**
     * Set by the first onResume and only cleared in initViews.
     */
    private boolean resumed ;
    /**
     * Starts true and mirrors the last onPause or onResume; onStart(MediaPlayer) uses it to decide
     * the presenter state.
     */
    private boolean paused ;

    StoryMediaFragment(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.layout_story_media);

    }



    // Maps a sticker's relative position and size onto the media container.
    private void placeStoryView(float zoomX, float zoomY, float scaleX, float scaleY, float rotation, final View storyView) {
        // Sticker values are fractions of the media: for 1080x1920 media in a 540x960 container
        // with x 0.5, y 0.25, width 0.4, height 0.1, the view is 432x192 media pixels, scaled to
        // 216x96 at 270,240.
        int w = Float.valueOf(story.getWidth() * 1 * scaleX).intValue();
        int h = Float.valueOf(story.getHeight() * 1 * scaleY).intValue();
        float y = zoomY * story.getHeight();
        float x = zoomX * story.getWidth();
        // The media size cancels out, so x and y end up as the fractions times the container size.
        x = (x * (container.getWidth()) / story.getWidth());
        y = (y * (container.getHeight()) / story.getHeight());
        w = Float.valueOf((w * 1f) * (container.getWidth()) / (story.getWidth() * 1f)).intValue();
        h = Float.valueOf((h * 1f) * (container.getHeight()) / (story.getHeight() * 1f)).intValue();
        // Rotation is a fraction of a turn, converted to degrees here.
        MediaUtils.positionView(storyView, x, y, w, h, container.getWidth(), container.getHeight(), rotation * 360, true);
        storyView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
    }

    private void resizeContainer() {

        // Fits the media to screen width by aspect: 1080x1920 media on a 720 wide screen gets
        // height 1280, computed in integer arithmetic.
        container.getLayoutParams().width = AppGlobals.width;
        container.getLayoutParams().height = (story.getHeight() * AppGlobals.width / story.getWidth());
        // If that height is still below the screen height, the container fills its parent instead.
        if (container.getLayoutParams().height < AppGlobals.height) {
            container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    private void addStoryOverlays() {

        if (story.getHashtagStickers() != null && story.getHashtagStickers().size() != 0) {
            for (final StoryHashtag hashtag : story.getHashtagStickers()) {
                // Hashtag stickers without a tag get no overlay.
                if (hashtag.getHashtag() == null) continue;
                // Each overlay is an empty RelativeLayout that serves as a tap area.
                final View overlay = createOverlayLayout();
                // Placement waits for the first layout pass, when the container has a size, and
                // the listener removes itself so it runs once.
                overlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        placeStoryView(hashtag.getX().floatValue(), hashtag.getY().floatValue(), hashtag.getWidth().floatValue(), hashtag.getHeight().floatValue(), hashtag.getRotation().floatValue(), overlay);
                    }
                });

                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentNavigator.openHashtag(getActivity(), hashtag.getHashtag());
                    }
                });

                container.addView(overlay);
            }
        }

        if (story.getShareStickers() != null && story.getShareStickers().size() != 0) {
            for (final ShareSticker shareSticker : story.getShareStickers()) {
                final View overlay = createOverlayLayout();
                overlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        placeStoryView(shareSticker.getX().floatValue(), shareSticker.getY().floatValue(), shareSticker.getWidth().floatValue(), shareSticker.getHeight().floatValue(), shareSticker.getRotation().floatValue(), overlay);
                    }
                });
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentNavigator.openProfile(getActivity(),shareSticker.getTarget());
                    }
                });
                container.addView(overlay);
            }
        }
        if (story.getPollStickers() != null && story.getPollStickers().size() != 0) {
            for (final StoryPollSticker pollSticker : story.getPollStickers()) {
                final View overlay = createOverlayLayout();
                overlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        placeStoryView(pollSticker.getX().floatValue(), pollSticker.getY().floatValue(), pollSticker.getWidth().floatValue(), pollSticker.getHeight().floatValue(), pollSticker.getRotation().floatValue(), overlay);
                    }
                });
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Polls are not interactive here; a tap only shows an error snackbar.
                        FragmentNavigator.showSnackbar(getActivity(), getActivity().getString(R.string.e_poll_error));
                    }
                });
                container.addView(overlay);
            }
        }

    }




    private RelativeLayout createOverlayLayout() {
        return new RelativeLayout(getActivity());
    }


    public FeedItem getStory() {
        return story;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void readArguments(Fragment fragment) {
        resizeContainer();
        // The hosting fragment must be an InputFragment; its presenter receives all progress and
        // play calls.
        storyController =((InputFragment) fragment).getPresenter();
        // Progress stays visible until the image loads or the video starts.
        storyController.showProgress();
        if (story.getMediaType() == MediaType.photo) {
            imageView.setVisibility(View.VISIBLE);

            MediaUtils.loadImageFromMedia(getActivity(), story, imageView, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imageReady = false;
                        // Returning false lets Glide handle the failure as usual; progress is not
                        // hidden.
                        return false;
                }


                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageReady = true ;
                    storyController.hideProgress();
                    // If the page was resumed before the image arrived, the presenter resumes now.
                    if (resumed){
                        storyController.onResume(null);
                    }
                    return false;

                }

            });
        } else if (story.getMediaType() == MediaType.video) {
            // For video, the still image stays visible as a placeholder until playback is ready in
            // onStart(MediaPlayer).
            imageView.setVisibility(View.VISIBLE);
            MediaUtils.loadImageFromMedia(getActivity(), story, imageView, null);
            videoView.setVideoViewCallback(this);
            videoView.setVisibility(View.VISIBLE);
            MediaUtils.playMediaInUniversalView(getActivity(),story,videoView);

        }

        // Overlays are added for both media types, after the media views are set up.
        addStoryOverlays();

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        storyController.onPause(null);
    }


    public void setStory(FeedItem story) {
        this.story = story;
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {

    }

    @Override
    public void initViews() {
        imageView = rootView.findViewById(R.id.image_view_story);
        videoView = rootView.findViewById(R.id.story_player);
        container = (FrameLayout) imageView.getParent();
        imageReady = false ;
        resumed =false;
        paused = true ;
    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onStart(MediaPlayer mp) {
        // Playback is ready: the placeholder is hidden and the presenter gets this page's index
        // with the duration reported by the player.
        imageView.setVisibility(View.GONE);
        imageReady =true;
        storyController.hideProgress();
        float duration = videoView.getDuration();
        storyController.setProgress(position, duration);
        // A video that becomes ready while the page is paused keeps the presenter paused.
        if (paused){
            storyController.onPause(null);
        }else{
            storyController.onResume(null);
        }


    }

    @Override
    public void onPause(Fragment fragment) {
        paused = true;
        // Photos need nothing beyond the paused flag.
        if (story.getMediaType() == MediaType.video) {
            if (videoView.isPlaying()){
                videoView.pause();
            }
        }
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {

    }

    @Override
    public void onResume(Fragment fragment) {

        resumed = true;
        paused = false;
        videoView.setVisibility(View.VISIBLE);
        if (story.getMediaType() == MediaType.video) {
            // Starts the video only when it is not already playing; a video paused in onPause
            // continues from its position.
            if (!videoView.isPlaying()){
                videoView.start();
            }
        }
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {

    }

    @Override
    public void onStop(Fragment fragment) {
        // The still image returns as placeholder while the page is off screen.
        imageView.setVisibility(View.VISIBLE);
        if (story.getMediaType() == MediaType.video) {
            // The visibility check makes a second onStop without a resume do nothing.
            if (videoView.getVisibility() == View.VISIBLE) {
                storyController.showProgress();
                // The video is rewound to 0 and hidden, so a later readArguments or resume has to
                // prepare it again before onStart(MediaPlayer) marks it ready.
                imageReady = false;
                videoView.pause();
                videoView.seekTo(0);
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }

    @Override
    public void onDestroy(Fragment fragment) {
        // Cancels pending Glide loads on both views before the player is stopped and detached.
        GlideApp.with(getActivity()).clear(imageView);
        if (videoView.isPlaying()){
            videoView.pause();
        }
        videoView.stopPlayback();
        videoView.setVideoViewCallback(null);
        GlideApp.with(getActivity()).clear(videoView);
        videoView = null;
        releaseView(rootView);
    }

}
