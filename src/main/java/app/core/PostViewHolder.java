/*
 * Binds one feed post (a photo, a video or an album) into an inflated post layout and handles the
 * taps on it: likes, saves, comments, sharing, downloads, tagged-people labels, caption expansion
 * and caption translation. initViews must run before bind, because bind uses the view fields it
 * looks up. bind reads the FeedItem and the caller's name from a Bundle, sizes the media area,
 * fills the header, counts, caption and time line, and attaches listeners. Likes, saves, unsaves
 * and notification toggles change the UI first and put it back when the background request fails.
 * The lifecycle callbacks pause or resume the video and the current album page, and onDestroy
 * releases the player, the pager and the Glide loads.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import ir.elrelio.fragments.DetailFragment2;
import ir.elrelio.fragments.GalleryFragment;
import ir.elrelio.fragments.PhotoFragment;
import ir.elrelio.fragments.PresenterFragment;
import ir.elrelio.fragments.ReviewFragment;
import ir.ui.AnimatedDialogFragment;
import ir.ui.DebouncedClickListener;
import ir.ui.FragmentNavigator;
import ir.ui.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostViewHolder extends BaseFragment implements View.OnClickListener,
        RequestListener<Drawable>, Player.EventListener {
    /**
     * Used as the log tag and passed to every background task and request task started here.
     */
    private final String tag = "PostContent";
    /**
     * Name of the fragment that showed this post, read from the bundle. For albums it selects
     * which fragment manager owns the pager pages, and for videos it decides whether playback
     * starts by itself.
     */
    private String invokedBy;
    /**
     * The bound post. bind sets it once and then changes it in place (like count, album size,
     * caption user), and onDestroy clears it.
     */
    private FeedItem media;
    /**
     * Package-private. Its tag holds the drawable id of the like icon now shown, and the click
     * handler reads only that tag to decide between like and unlike.
     */
    ImageButton likeButton;
    private ImageView profilePicture;
    private TextView usernameView;
    private TextView locationView;
    private ImageButton moreButton;
    private FrameLayout postLayout;
    private ImageView bigLikedImage;
    private ImageView photoView;
    private SimpleExoPlayerView videoView;
    private CustomViewPager mediaPager;
    private ScrollView circlesScroll;
    private ImageButton tagPeopleButton;
    private PostPagerAdapter pagerAdapter;
    private ImageButton sendButton;
    private ImageButton saveButton;
    private ImageButton downloadButton;
    private TextView likeCountView;
    private TextView usernameInfoView;
    /**
     * Package-private so the translation listeners can swap the caption text.
     */
    TextView captionView;
    private ImageButton commentButton;
    /**
     * Also rewritten by the translation listeners when the translate link turns into a revert
     * link.
     */
    TextView timeView;
    private TextView commentCountView;
    /**
     * Label views built the first time tagged people are shown; later toggles only change their
     * visibility.
     */
    private ArrayList<View> tagViews;
    /**
     * Last visibility reported by the player controller. It starts at 0, which equals
     * View.VISIBLE, so a tap that comes before any visibility callback hides the controller.
     */
    private int controllerVisibility = 0;

    public PostViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup, R.layout.layout_home_post);
    }

    /**
     * Looks up each view once and attaches the listeners that don't depend on the post; bind reads
     * all of these fields.
     */
    @Override
    public void initViews() {
        tagViews = new ArrayList<>();
        profilePicture = (ImageView) rootView.findViewById(R.id.post_profile_picture);
        usernameView = (TextView) rootView.findViewById(R.id.text_view_username);
        locationView = (TextView) rootView.findViewById(R.id.text_view_location);
        moreButton = (ImageButton) rootView.findViewById(R.id.image_button_post_more);
        moreButton.setOnClickListener(this);
        likeButton = (ImageButton) rootView.findViewById(R.id.image_button_post_menu_favorite);
        tagPeopleButton = (ImageButton) rootView.findViewById(R.id.image_button_home_post_photo_tag_people_icon);
        circlesScroll = (ScrollView) rootView.findViewById(R.id.layout_post_menu_circles);
        sendButton = (ImageButton) rootView.findViewById(R.id.image_button_post_menu_send);
        sendButton.setOnClickListener(this);
        saveButton = (ImageButton) rootView.findViewById(R.id.image_button_post_menu_save);
        downloadButton = (ImageButton) rootView.findViewById(R.id.image_button_post_menu_download);
        likeCountView = (TextView) rootView.findViewById(R.id.text_view_like_number);
        usernameInfoView = (TextView) rootView.findViewById(R.id.text_view_username_information);
        captionView = (TextView) rootView.findViewById(R.id.text_view_caption);
        // Copies whatever the caption shows at that moment, whether shortened, full or translated.
        // An empty caption is not copied.
        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = captionView.getText().toString();
                if (!text.isEmpty())
                    FragmentNavigator.copyToClipboard(getContext(), "caption", text);
            }
        });
        commentButton = (ImageButton) rootView.findViewById(R.id.image_button_post_menu_comment);
        timeView = (TextView) rootView.findViewById(R.id.text_view_time_and_translation);
        commentCountView = (TextView) rootView.findViewById(R.id.text_view_comment);
        mediaPager = (CustomViewPager) rootView.findViewById(R.id.custom_pager);
        // Gives each holder's pager its own id, because the same post layout can be inflated many
        // times within one hierarchy.
        mediaPager.setId(View.generateViewId());
        postLayout = (FrameLayout) rootView.findViewById(R.id.layout_post);
        bigLikedImage = (ImageView) rootView.findViewById(R.id.image_button_big_liked);
        photoView = (ImageView) rootView.findViewById(R.id.home_post_imageview);
        videoView = (SimpleExoPlayerView) rootView.findViewById(R.id.home_player);
    }

    /**
     * Fills the views from the post and attaches listeners. The bundle is read only while
     * invokedBy or media is still null, so a second call with another bundle rebinds the first
     * post, and a null bundle works only after a post has been read. Any exception is logged under
     * "2", and the steps after it are skipped.
     */
    public void bind(Bundle b) {
        try {
            if (b != null && (invokedBy == null || media == null)) {
                media = (FeedItem) b.getSerializable("it");
                invokedBy = b.getString("ivokedBy");
            }
            MediaUtils.loadImage(getActivity(), profilePicture, media.getUser().getProfilePicUrl());
            profilePicture.setOnClickListener(this);
            // Photos and videos size the frame from the post's own aspect ratio through
            // updateMediaSize; albums size it from their tallest item further down.
            switch (media.getMediaType()) {
                case photo:
                    updateMediaSize();
                    photoView.setVisibility(View.VISIBLE);
                    // Passes this holder as the Glide listener. Both of its callbacks return
                    // false, so Glide still places the image.
                    MediaUtils.loadImageFromMedia(getActivity(), media, photoView, this);
                    break;
                case video:
                    updateMediaSize();
                    // The player is created before the preview loads, so the preview image sits
                    // under the video until playback is ready.
                    MediaUtils.createPlayer(getActivity(), videoView);
                    photoView.setVisibility(View.VISIBLE);
                    MediaUtils.loadImageFromMedia(getActivity(), media, photoView, null);

                    // Registers this holder for player events; onPlayerStateChanged hides the
                    // preview once the player is ready.
                    videoView.getPlayer().addListener(this);
                    videoView.setVisibility(View.VISIBLE);
                    MediaUtils.playMediaInView(getActivity(), media, videoView, true);

                    // Playback starts by itself only when the caller's name equals the media
                    // fragment name; callers with any other name leave the video paused.
                    if (invokedBy.equals(getActivity().getString(R.string.fragment_name_media)))
                        videoView.getPlayer().setPlayWhenReady(true);
                    break;
                case album:
                    ArrayList<AlbumItem> list = media.getAlbumItems();
                    // The pager pages go to the fragment manager of the caller: a
                    // GalleryFragment's own manager, a PresenterFragment's child manager, or
                    // otherwise the activity's manager.
                    Fragment posterFragment = getActivity().getFragmentManager().findFragmentByTag(invokedBy);
                    if (posterFragment instanceof GalleryFragment) {
                        pagerAdapter = new PostPagerAdapter(posterFragment.getFragmentManager());
                    } else if (posterFragment instanceof PresenterFragment) {
                        pagerAdapter = new PostPagerAdapter(posterFragment.getChildFragmentManager());
                    } else {
                        pagerAdapter = new PostPagerAdapter(getActivity().getFragmentManager());
                    }
                    if (list != null) {
                        mediaPager.setVisibility(View.VISIBLE);
                        circlesScroll.setVisibility(View.VISIBLE);
                        final LinearLayout dotsLayout = (LinearLayout) circlesScroll.getChildAt(0);
                        // Starting at -2 lets the first item with a height win. Each taller item
                        // overwrites the post's width and height, so the size math and the tag
                        // positions later use the tallest item. For heights 800, 1350 and 1080,
                        // media ends up with the size of the 1350 item.
                        int maxHeight = -2;
                        for (int i = 0; i < list.size(); i++) {
                            AlbumItem a = list.get(i);
                            // An item that is null or has no media type gets neither a page nor a
                            // dot, but i still counts it, so page titles can skip numbers.
                            if (a != null && a.getMediaType() != null) {
                                if (a.getHeight() != null && a.getHeight() > maxHeight) {
                                    maxHeight = a.getHeight();
                                    media.setWidth(a.getWidth());
                                    media.setHeight(a.getHeight());
                                }
                                ReviewFragment rv = new ReviewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("media", a);

                                rv.setArguments(bundle);
                                // Each page is titled by its list index plus a space, such as "0
                                // ".
                                pagerAdapter.addFragment(rv, i + " ");

                                // Dots are added only while the dot count differs from the list
                                // size, so a rebind that finds every dot already present adds
                                // none. The first dot starts blue and the rest grey.
                                if (dotsLayout.getChildCount() != list.size()) {
                                    ImageView iv = new ImageView(getActivity());
                                    if (i == 0) iv.setImageResource(R.drawable.ic_circle_blue_8dp);
                                    else iv.setImageResource(R.drawable.ic_circle_grey_8dp);
                                    dotsLayout.addView(iv);
                                }
                            }
                        }

                        // scale the tallest album item to the screen width
                        Float f = maxHeight * 1F * ((AppGlobals.width * 1F) / (media.getWidth().intValue() * 1F));
                        // With the tallest item 640 wide and 800 high on a screen 1080 pixels
                        // wide, f is 800 × 1080 / 640 = 1350, which becomes the pager height.
                        mediaPager.getLayoutParams().height = f.intValue();
                        // The post frame takes the pager's size, so the overlays and tag labels
                        // inside it cover the same area.
                        postLayout.getLayoutParams().width = mediaPager.getLayoutParams().width;
                        postLayout.getLayoutParams().height = mediaPager.getLayoutParams().height;

                        // Every page is kept alive, so getItem(selectedPage) below still finds
                        // the page being left.
                        mediaPager.setOffscreenPageLimit(list.size());
                        mediaPager.setAdapter(pagerAdapter);
                        mediaPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            // Remembers the page being left, so its dot can turn grey and its
                            // presenter can lose focus.
                            private int selectedPage = 0;
                            boolean firstScrollHandled = false;

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // Only the first scroll callback runs this. It gives the page
                                // shown at that moment this holder's listeners and focus; later
                                // page changes go through onPageSelected.
                                if (firstScrollHandled == false) {
                                    firstScrollHandled = true;
                                    ReviewFragment r = (ReviewFragment) pagerAdapter.getItem(position);
                                    r.getPresenter().setListeners(PostViewHolder.this);
                                    r.getPresenter().setFocused(true);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Turns the new dot blue and the old dot grey, moves focus from
                                // the old page's presenter to the new one, and attaches this
                                // holder's listeners to the new page each time it is selected.
                                ImageView iv1 = (ImageView) dotsLayout.getChildAt(position);
                                iv1.setImageResource(R.drawable.ic_circle_blue_8dp);
                                iv1 = (ImageView) dotsLayout.getChildAt(selectedPage);
                                iv1.setImageResource(R.drawable.ic_circle_grey_8dp);
                                ReviewFragment oldr = (ReviewFragment) pagerAdapter.getItem(selectedPage);
                                ReviewFragment r = (ReviewFragment) pagerAdapter.getItem(position);
                                r.getPresenter().setListeners(PostViewHolder.this);
                                oldr.getPresenter().setFocused(false);
                                r.getPresenter().setFocused(true);
                                selectedPage = position;
                            }
                        });
                    }
                    break;
            }
            usernameView.setText(media.getUser().getUsername());
            usernameView.setOnClickListener(this);

            // When there is no location the row becomes INVISIBLE, so it keeps its height. A
            // location with a null name keeps whatever text the view had before.
            LocationItem location = media.getLocation();
            if (location == null) {
                locationView.setVisibility(View.INVISIBLE);
            } else {
                locationView.setVisibility(View.VISIBLE);
                if (location.getName() != null)
                    locationView.setText(location.getName());
            }

            // A step of 0 renders the counts without changing the stored like count.
            bindLikeSummary(media, 0);

            // The second line uses the full name and falls back to the username when the full name
            // is null or empty.
            String text = (media.getUser().getFullName() == null || media.getUser().getFullName().isEmpty()) ?
                    media.getUser().getUsername() : media.getUser().getFullName();
            usernameInfoView.setText(text);

            Caption caption = media.getCaption();
            boolean translation = false;
            if (caption != null) {
                // A null translation flag counts as no translation.
                translation = (caption.getHasTranslation() != null) ?
                        caption.getHasTranslation() : false;
                final String str = caption.getText();
                if (str != null) {
                    // long captions are cut at the first separator after this many characters
                    int max = 60;
                    // indexOf from position 60 returns a position at or after 60, or -1 when
                    // nothing is found, so indx < max means the next separator is tried. They are
                    // tried in this order: space, newline, carriage return, '#', '@'. For a
                    // 150-character caption whose first space after position 60 is at 72, the text
                    // is cut to 72 characters, then a newline and the view_more label are added.
                    int indx = str.indexOf(' ', max);
                    if (indx < max) indx = str.indexOf('\n', max);
                    if (indx < max) indx = str.indexOf('\r', max);
                    if (indx < max) indx = str.indexOf('#', max);
                    if (indx < max) indx = str.indexOf('@', max);
                    // When no separator follows position 60, the whole caption is shown with its
                    // hashtag spans.
                    if (indx == -1 || str.length() <= indx) {
                        HashtagSpanBuilder.with(rootView.getContext()).setText(str)
                                .applyTo(captionView);
                    } else {
                        String text1 = str.substring(0, indx) + "\n";
                        final ArrayList<SpanConfig> configs = new ArrayList<>();
                        // The clickable range covers exactly the view_more label. For a cut at 72,
                        // from is 73 (after the newline) and to is 73 plus the label length.
                        int from = text1.length();
                        int to = text1.length() + getActivity().getString(R.string.view_more).length();
                        text1 += getActivity().getString(R.string.view_more);
                        // Tapping the label replaces the text with the full caption, which also
                        // removes the label and its span.
                        SpanConfig span = SpanConfig.create(from, to, new SpanClickListener() {
                            @Override
                            public void onSpanClick(View view, SpanType type, CharSequence sequence) {
                                HashtagSpanBuilder.with(rootView.getContext()).setText(str)
                                        .applyTo(captionView);
                            }
                        });
                        configs.add(span);
                        HashtagSpanBuilder.with(rootView.getContext()).setText(text1)
                                .addSpans(configs).applyTo(captionView);
                    }
                }
            } else {
                // A post without a caption hides both the name line and the caption.
                usernameInfoView.setVisibility(View.GONE);
                captionView.setVisibility(View.GONE);
            }

            final Long time = media.getTakenAt();
            // A translatable caption gets a time line that ends in a translate link.
            if (translation) {
                bindTranslation(time, caption);
            } else {
                timeView.setText(MediaUtils.getTimeAgo(time, getActivity()));
            }

            // A null flag counts as comments enabled. When comments are disabled the button is
            // hidden and gets no listener.
            final Boolean disableComment = media.getCommentsDisabled();
            if (disableComment != null && disableComment) {
                commentButton.setVisibility(View.GONE);
            } else {
                commentButton.setOnClickListener(this);
            }

            final Integer cc = media.getCommentCount();
            // A null or zero count hides the comments line; any other count is put into the
            // view_more_comments text, which opens the comments when tapped.
            if (cc != null && cc != 0) {
                final String commentMsg = String.format(getActivity().getString(R.string.view_more_comments), cc + "");
                commentCountView.setText(commentMsg);
                commentCountView.setOnClickListener(this);
            } else {
                commentCountView.setVisibility(View.GONE);
            }

            // When the post is not liked only the tag is set, so the icon from the layout stays.
            if (media.getHasLiked() != null && media.getHasLiked()) {
                likeButton.setImageResource(R.drawable.ic_favorite_red_24dp);
                likeButton.setTag(R.drawable.ic_favorite_red_24dp);
            } else {
                likeButton.setTag(R.drawable.ic_favorite_outline_black_24dp);
            }

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The direction is fixed from the tag before the UI changes. The background
                    // request and the rollback both use this captured value, even if the tag
                    // changes before they run.
                    final boolean unliked = likeButton.getTag().equals(R.drawable.ic_favorite_outline_black_24dp);
                    if (unliked) {
                        // Optimistic update: the count moves by one and the icon flips before the
                        // request is sent.
                        bindLikeSummary(media, 1);
                        showLikedState();
                    } else {
                        bindLikeSummary(media, -1);
                        showUnlikedState();
                    }
                    AppGlobals.runInBackground(new BackgroundTask(tag) {
                        @Override
                        public Object doInBackground() throws Exception {
                            // A post that was liked before the tap is unliked; otherwise it is
                            // liked.
                            if (!unliked) {
                                return AppGlobals.session.media.unlike(media.getId());
                            }
                            return AppGlobals.session.media.like(media.getId());
                        }

                        @Override
                        public void onSuccess(Object result) {
                        }

                        @Override
                        public void onError(Exception e) throws Exception {
                            // undo the optimistic change
                            if (unliked) {
                                bindLikeSummary(media, -1);
                                showUnlikedState();
                            } else {
                                bindLikeSummary(media, 1);
                                showLikedState();
                            }
                            // After the rollback, the error is shown in a dialog.
                            FragmentNavigator.showErrorDialog(PostViewHolder.this.getActivity(), e);
                        }
                    });
                }
            });

            // Any non-null collection list, even an empty one, shows the saved icon. With an empty
            // list, a tap then takes the direct unsave path with no dialog.
            if (media.getSavedCollectionIds() != null) {
                saveButton.setImageResource(R.drawable.ic_save_black_24dp);
                saveButton.setTag(R.drawable.ic_save_black_24dp);
            } else {
                saveButton.setTag(R.drawable.ic_save_outline_black_24dp);
            }
            saveButton.setOnClickListener(this);

            downloadButton.setOnClickListener(this);
            // The tag button is shown only when there is at least one user tag. Its Boolean tag
            // records whether the labels are visible, and toggleTagLabels does nothing without
            // that Boolean tag.
            if (media.getUserTags() != null && media.getUserTags().getUsertags() != null
                    && media.getUserTags().getUsertags().size() != 0) {
                tagPeopleButton.setVisibility(View.VISIBLE);
                tagPeopleButton.setTag(false);
            }

            // The touch listener turns short taps into performClick, so the click listener set
            // below also runs for touches on the player.
            videoView.setOnTouchListener(createTapListener());

            videoView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    controllerVisibility = visibility;
                }
            });

            // The video and the photo each get their own listener instance: a single tap toggles
            // the controller and the tag labels, and a double tap likes.
            videoView.setOnClickListener(createMediaClickListener());

            photoView.setOnClickListener(createMediaClickListener());
        } catch (Exception e) {
            // Errors are logged under "2", and any views not yet bound keep their previous
            // contents.
            Logger.logException("PostContent", "2", e);
        }
    }

    /**
     * Double-tap handling. With no tag nothing happens. On a post that is not liked, the big heart
     * flashes and a click on the like button starts the like flow. On a liked post the heart
     * flashes and the button shakes, so a double tap never unlikes.
     */
    void animateFavoriteTap(ImageButton likeButton, ImageView bigLikedImage) {
        if (likeButton.getTag() == null) {
            return;
        } else if (likeButton.getTag().equals(R.drawable.ic_favorite_outline_black_24dp)) {
            flashView(bigLikedImage);
            likeButton.performClick();
        } else {
            flashView(bigLikedImage);
            YoYo.with(Techniques.Tada).playOn(likeButton);
        }
    }

    /**
     * Hides the labels when the button is visible and pressed, and otherwise shows them, creating
     * them first if needed. Without a Boolean tag on the button it returns at once.
     */
    void toggleTagLabels(FrameLayout tagViewsHolder, ImageButton tagButton,
                         ArrayList<View> tagViews, int ratioWidth, int ratioHeight,
                         ArrayList<InVideoTag> list) {
        if (!(tagButton.getTag() instanceof Boolean))
            return;
        boolean pressed = (boolean) tagButton.getTag();
        if (tagButton.getVisibility() == View.VISIBLE && pressed) {
            hideTagViews(tagButton, tagViews);
        } else {
            addTagLabels(tagViewsHolder, tagButton, tagViews, ratioWidth, ratioHeight, list);
        }
    }

    /**
     * Single taps toggle the player controller, when the view is the player, and then the
     * tagged-people labels. Double taps go to animateFavoriteTap.
     */
    private View.OnClickListener createMediaClickListener() {
        return new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (view instanceof SimpleExoPlayerView) {
                    if (controllerVisibility == View.VISIBLE)
                        ((SimpleExoPlayerView) view).hideController();
                    else
                        ((SimpleExoPlayerView) view).showController();
                }
                // Stops only when the tag button is hidden and has no Boolean tag, which is the
                // case for posts bind gave no user tags. Once the button has a Boolean tag, taps
                // reach toggleTagLabels even while the button is hidden.
                if (tagPeopleButton.getVisibility() != View.VISIBLE && !(tagPeopleButton.getTag() instanceof Boolean))
                    return;
                // The post's own width and height are passed as the ratio arguments, so the tag
                // positions come out relative to the frame size.
                toggleTagLabels(postLayout, tagPeopleButton, tagViews, media.getWidth(), media.getHeight(),
                        media.getUserTags().getUsertags());
            }

            @Override
            public void onDoubleClick(View view) {
                animateFavoriteTap(likeButton, bigLikedImage);
            }
        };
    }

    /**
     * Both Glide callbacks return false, so Glide continues with its normal handling of the
     * target.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    /**
     * Only playback state changes matter here; the other player events are ignored.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException value) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters value) {

    }

    @Override
    public void onRepeatModeChanged(int value) {

    }

    @Override
    public void onPositionDiscontinuity(int value) {

    }

    @Override
    public void onLoadingChanged(boolean value) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean value) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * When the player becomes ready, the preview image is hidden so the video replaces it. The
     * other listed states leave the preview as it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 1:
            case 2:
            case 4:
                break;
            case 3:
                // ready: the video covers the preview image
                photoView.setVisibility(View.INVISIBLE);
                break;
            default:
                return;
        }
    }

    @Override
    public void readArguments(Fragment fragment) {

    }

    @Override
    public void onStart(Fragment fragment) {

    }

    /**
     * Pauses the video and shows the still preview in its place, then passes the pause to the
     * album page currently shown.
     */
    @Override
    public void onPause(Fragment fragment) {
        if (videoView != null && videoView.getPlayer() != null) {
            videoView.getPlayer().setPlayWhenReady(false);
            videoView.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }

        if (pagerAdapter != null) {
            Fragment f = pagerAdapter.getItem(mediaPager.getCurrentItem());
            if (f instanceof ReviewFragment)
                f.onPause();
        }
    }

    /**
     * Brings the video view back over the preview without restarting playback, and resumes the
     * current album page.
     */
    @Override
    public void onResume(Fragment fragment) {
        if (videoView != null && videoView.getPlayer() != null) {
            videoView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        }

        if (pagerAdapter != null) {
            Fragment f = pagerAdapter.getItem(mediaPager.getCurrentItem());
            if (f instanceof ReviewFragment) {
                f.onResume();
            }
        }
    }

    @Override
    public void onStop(Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }

    /**
     * Content is released before the base view, and tagViews is nulled last. releaseContent checks
     * tagViews for null, so a later call to it does not fail.
     */
    @Override
    public void onDestroy(Fragment fragment) {
        releaseContent();
        super.releaseView(rootView);
        media = null;
        tagViews.clear();
        tagViews = null;
    }

    /**
     * Clears texts and Glide loads, tears down the player and empties the album pager. Failures
     * are logged under the holder tag and stop the remaining steps.
     */
    public void releaseContent() {
        try {
            usernameView.setText("");
            locationView.setText("");
            likeCountView.setText("");
            usernameInfoView.setText("");
            captionView.setText("");
            timeView.setText("");
            commentCountView.setText("");
            if (profilePicture != null)
                GlideApp.with(getActivity()).clear(profilePicture);
            if (photoView != null)
                GlideApp.with(getActivity()).clear(photoView);
            // Teardown order: stop playback, remove this listener, release the player, then detach
            // it from the view so later getPlayer checks see null.
            if (videoView != null && videoView.getPlayer() != null) {
                videoView.getPlayer().setPlayWhenReady(false);
                videoView.getPlayer().stop();
                videoView.getPlayer().removeListener(this);
                videoView.getPlayer().release();
                videoView.setPlayer(null);
                GlideApp.with(getActivity()).clear(videoView);
            }

            // Only album posts make the pager visible, so this clears the adapter for albums only.
            if (mediaPager != null && mediaPager.getVisibility() == View.VISIBLE) {
                if (pagerAdapter != null) {
                    pagerAdapter.clear();
                    mediaPager.setAdapter(null);
                }
            }
            if (tagViews != null)
                tagViews.clear();
        } catch (Exception e) {
            Logger.logError(tag, e);
        }
    }

    /**
     * Dispatches taps by view id. Exceptions are printed and logged under "1".
     */
    @Override
    public void onClick(View v) {
        try {
            final AnimatedDialogFragment fragment;
            switch (v.getId()) {
                case R.id.image_button_post_menu_send:
                    fragment = new AnimatedDialogFragment();
                    // Share sheet for this post, two thirds of the screen high.
                    ShareOptions adf = new ShareOptions(media.getId(), ContentType2.media_share);
                    fragment.setPresenter(adf);
                    fragment.setHeight(AppGlobals.height * 2 / 3);
                    fragment.setDuration(1200);

                    fragment.show(getActivity().getFragmentManager(), "dialogf");
                    break;
                case R.id.image_button_post_more:
                    fragment = new AnimatedDialogFragment();
                    ProfessionalMenuDialog sdf = new ProfessionalMenuDialog();

                    fragment.setPresenter(sdf);
                    fragment.setPosition(AnimatedDialogFragment.Position.BOTTOM);
                    fragment.setGravity(Gravity.BOTTOM);
                    fragment.setDuration(400);
                    fragment.setCancelable(true);
                    fragment.setCancelableOnTouchOutside(true);

                    // Copy link is offered only when the post has a link; the copy then closes the
                    // menu.
                    final String link = media.getLink();
                    if (link != null) {
                        sdf.setCopyUrlListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentNavigator.copyToClipboard((Context) getActivity(), "link", link);
                                fragment.dismiss();
                            }
                        });
                    }
                    sdf.setDownloadListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same download flow as the download button, run from the menu.
                            // The menu is closed whatever the outcome.
                            if (!MediaUtils.ensureStorage(getActivity()))
                                FragmentNavigator.showStoragePermissionDialog(getActivity());
                            else if (!MediaUtils.isAvailable()) {
                                FragmentNavigator.launchAdActivity((Context) getActivity());
                            } else {
                                // Uses the first image candidate or the first video version. For
                                // albums it takes the item at the pager's current position.
                                String src = "";
                                switch (media.getMediaType()) {
                                    case photo:
                                        src = media.getImageVersions().getCandidates().get(0).getUrl();
                                        break;
                                    case video:
                                        src = media.getVideoVersions().get(0).getUrl();
                                        break;
                                    case album:
                                        AlbumItem item = media.getAlbumItems().get(mediaPager.getCurrentItem());
                                        switch (item.getMediaType()) {
                                            case photo:
                                                src = item.getImageVersions().getCandidates().get(0).getUrl();
                                                break;
                                            case video:
                                                src = item.getVideoVersions().get(0).getUrl();
                                                break;
                                        }
                                        break;
                                }
                                // The shown photo bitmap goes with the download when photoView
                                // holds a BitmapDrawable; otherwise null is passed.
                                if (photoView.getDrawable() instanceof BitmapDrawable)
                                    new DownloadNotification(getActivity(), src, ((BitmapDrawable) photoView.getDrawable()).getBitmap())
                                            .start();
                                else
                                    new DownloadNotification(getActivity(), src, null)
                                            .start();
                            }
                            fragment.dismiss();
                        }
                    });

                    final DirectUser user = media.getUser();
                    // The menu offers the opposite of the user's current notification setting. The
                    // flag flips at once and flips back when the background task reports an
                    // exception.
                    if (user.getNotificationsEnabled() != null && user.getNotificationsEnabled()) {
                        sdf.setTurnOffNotificationListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                user.setNotificationsEnabled(false);
                                new Thread(new NotificationDisableTask(getActivity(), tag, media.getUser().getId()) {
                                    @Override
                                    public void onResult(Exception e, NotificationDisableResponse response) {
                                        if (e != null)
                                            user.setNotificationsEnabled(true);
                                    }
                                }).start();
                                fragment.dismiss();
                            }
                        });
                    } else {
                        sdf.setTurnOnNotificationListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                user.setNotificationsEnabled(true);
                                new Thread(new NotificationEnableTask(tag, media.getUser().getId()) {
                                    @Override
                                    public void onResult(Exception e, NotificationEnableResponse response) {
                                        if (e != null)
                                            user.setNotificationsEnabled(false);
                                    }
                                }).start();
                                fragment.dismiss();
                            }
                        });
                    }

                    sdf.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fragment.dismiss();
                        }
                    });
                    fragment.show(getActivity().getFragmentManager(), "dialogf");

                    break;
                case R.id.image_button_post_menu_comment:
                case R.id.text_view_comment:
                    // A post without a caption gets an empty one. The caption is given the post's
                    // user and the "caption" type before the comments screen opens, which changes
                    // the post's own caption object when there is one.
                    Caption c = media.getCaption();
                    if (c == null)
                        c = new Caption(new LinkedHashMap<String, Object>());
                    c.setUser(media.getUser());
                    c.setContentType("caption");

                    FragmentNavigator.openComment(getActivity(), media.getId(), c);
                    break;
                case R.id.post_profile_picture:
                case R.id.text_view_username:
                    FragmentNavigator.openProfile(getActivity(), media.getUser());
                    break;
                // Download checks storage first, then availability, which otherwise opens the ad
                // screen, and only then starts the download.
                case R.id.image_button_post_menu_download:
                    if (!MediaUtils.ensureStorage(getActivity()))
                        FragmentNavigator.showStoragePermissionDialog(getActivity());
                    else if (!MediaUtils.isAvailable()) {
                        FragmentNavigator.launchAdActivity((Context) getActivity());
                    } else {
                        String url = "";
                        switch (media.getMediaType()) {
                            case photo:
                                url = media.getImageVersions().getCandidates().get(0).getUrl();
                                break;
                            case video:
                                url = media.getVideoVersions().get(0).getUrl();
                                break;
                            case album:
                                AlbumItem item = media.getAlbumItems().get(mediaPager.getCurrentItem());
                                switch (item.getMediaType()) {
                                    case photo:
                                        url = item.getImageVersions().getCandidates().get(0).getUrl();
                                        break;
                                    case video:
                                        url = item.getVideoVersions().get(0).getUrl();
                                        break;
                                }
                                break;
                        }
                        if (photoView.getDrawable() instanceof BitmapDrawable)
                            new DownloadNotification(getActivity(), url, ((BitmapDrawable) photoView.getDrawable()).getBitmap())
                                    .start();
                        else
                            new DownloadNotification(getActivity(), url, null)
                                    .start();
                    }
                    break;
                case R.id.image_button_post_menu_save:
                    // The saved icon in the tag means this tap removes the save.
                    if (saveButton.getTag().equals(R.drawable.ic_save_black_24dp)) {
                        // When the post belongs to collections and a collection screen is open as
                        // a PhotoFragment, a menu offers removal from that collection. Any other
                        // collection screen leads to a confirmation dialog instead.
                        if (media.getSavedCollectionIds() != null && media.getSavedCollectionIds().size() > 0) {
                            Fragment collectionListFragment = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_collection));
                            if (collectionListFragment instanceof PhotoFragment) {
                                final AnimatedDialogFragment f = new AnimatedDialogFragment();
                                ProfessionalMenuDialog menuDialog = new ProfessionalMenuDialog();

                                f.setPresenter(menuDialog);
                                f.setPosition(AnimatedDialogFragment.Position.BOTTOM);
                                f.setGravity(Gravity.BOTTOM);
                                f.setDuration(400);
                                f.setCancelable(true);
                                f.setCancelableOnTouchOutside(true);

                                final PhotoPresenter presenter = ((PhotoFragment) collectionListFragment).getPresenter();
                                String collectionName = presenter.getCollection().getCollectionName();
                                // The label names the shown collection when it has a name. The
                                // action drops the post from the collection screen and then asks
                                // the server to remove it from that single collection.
                                menuDialog.setDeleteFromCollectionListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        f.dismiss();
                                        presenter.removeMedia(media.getId());
                                        removeFromCollection(media.getId(), new String[]{presenter.getCollection().getCollectionId()});
                                    }
                                }, collectionName == null ? getActivity().getString(R.string.t_delete_from_collection_) :
                                        getActivity().getString(R.string.t_delete_from) + collectionName);
                                Fragment savedFragment = getActivity().getFragmentManager()
                                        .findFragmentByTag(getActivity().getString(R.string.fragment_name_archive_saved));
                                // Full unsave is offered only while the saved-archive screen is
                                // open; it drops the post from that list and then unsaves.
                                if (savedFragment instanceof DetailFragment2) {
                                    final ItemViewHolder holder = ((DetailFragment2) savedFragment).getPresenter().getAllFragment().getHolder();
                                    menuDialog.setCollectionDeleteListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            f.dismiss();
                                            holder.removeItem(media.getId());
                                            unsavePost();
                                        }
                                    });
                                }
                                f.show(getActivity().getFragmentManager(), "dialogf");
                            } else {
                                final AnimatedDialogFragment f = new AnimatedDialogFragment();
                                SureDialog sureDialog = new SureDialog();

                                f.setPresenter(sureDialog);
                                f.setPosition(AnimatedDialogFragment.Position.SCALE);
                                f.setGravity(Gravity.CENTER);
                                f.setDuration(400);
                                f.setCancelable(true);
                                f.setCancelableOnTouchOutside(true);
                                sureDialog.setTitle(getActivity().getString(R.string.t_unsave_collection));

                                // Confirming removes the post from the saved-archive list when
                                // that screen is open, then unsaves.
                                sureDialog.setPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        f.dismiss();
                                        Fragment savedFragment = getActivity().getFragmentManager()
                                                .findFragmentByTag(getActivity().getString(R.string.fragment_name_archive_saved));
                                        if (savedFragment instanceof DetailFragment2) {
                                            ((DetailFragment2) savedFragment).getPresenter().getAllFragment().getHolder().removeItem(media.getId());
                                        }
                                        unsavePost();
                                    }
                                });
                                sureDialog.setNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        f.dismiss();
                                    }
                                });

                                f.show(getActivity().getFragmentManager(), "dialogf");
                            }
                        } else {
                            // With no collection ids the post is unsaved at once, with no dialog.
                            Fragment savedFragment = getActivity().getFragmentManager().
                                    findFragmentByTag(getActivity().getString(R.string.fragment_name_archive_saved));
                            if (savedFragment instanceof DetailFragment2) {
                                final ItemViewHolder holder = ((DetailFragment2) savedFragment).getPresenter().getAllFragment().getHolder();
                                holder.removeItem(media.getId());
                            }
                            unsavePost();
                        }
                    } else {
                        // Optimistic save: the icon turns saved, and turns back if the request
                        // fails or the response is not ok.
                        showSavedState();
                        new Thread(new SaveRequestTask(tag, media.getId()) {
                            @Override
                            public void onResult(Exception e, SaveResponse response) {
                                if (e != null || !response.isOk())
                                    showUnsavedState();
                            }
                        }).start();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("PostContent", "1", e);
        }
    }

    /**
     * Renders the like line and adds value to the stored like count first, so 1 or -1 applies a
     * like or unlike and 0 only redraws. Video posts get a bold view-count prefix ending in a
     * bullet, which opens the view list.
     */
    private void bindLikeSummary(final FeedItem media, int value) {
        final StringBuffer sb = new StringBuffer("");
        String viewMsg = "";
        SpanConfig viewSpan = null;
        if (media.getMediaType() == MediaType.video) {
            // A null view count is shown as 0.
            sb.append(MediaUtils.insertSeparator(Double.valueOf(media.getViewCount() != null ? media.getViewCount().doubleValue() : 0.0).intValue(), 3, ','));
            viewMsg = String.format(getActivity().getString(R.string.view_format), sb) + " \u2022 ";
            viewSpan = SpanConfig.create(0, viewMsg.length());
            viewSpan.setBold(true);
        }
        final ArrayList<String> likers = media.getLikers();
        // With no likers, the line is only the formatted like count, and the whole of it opens the
        // like list.
        if (likers == null || likers.size() == 0) {
            media.setLikeCount(media.getLikeCount().intValue() + value);
            final String likeCount = MediaUtils.insertSeparator(media.getLikeCount().intValue(), 3, ',');
            String likeMessage = String.format(getActivity().getString(R.string.like_format), likeCount);

            ArrayList<SpanConfig> configs = new ArrayList<>();
            SpanConfig span = SpanConfig.create(0, likeMessage.length(), new SpanClickListener() {
                @Override
                public void onSpanClick(View view, SpanType type, CharSequence str) {
                    FragmentNavigator.openLikeOrViewList(getActivity(), media.getId(),
                            likeCount, "");
                }
            });
            span.setBold(true);
            configs.add(span);
            if (viewSpan != null) {
                likeMessage = viewMsg + " " + likeMessage;
                // With a view prefix the like span shifts past it and the added space. With a
                // 14-character prefix it runs from 15 to the end.
                span.setStart(viewMsg.length() + 1);
                span.setEnd(likeMessage.length());
                viewSpan.setListener(new SpanClickListener() {
                    @Override
                    public void onSpanClick(View view, SpanType type, CharSequence str) {
                        FragmentNavigator.openLikeOrViewList(getActivity(), media.getId(),
                                likeCount, sb.toString());
                    }
                });
                configs.add(viewSpan);
            }
            HashtagSpanBuilder.with(rootView.getContext()).setText(likeMessage)
                    .addSpans(configs).applyTo(likeCountView);
        } else {
            // With likers, the names are joined by " , " and put into likers_format together with
            // the count.
            String joined = JsonUtils.join(" , ", likers.toArray(new String[likers.size()]));
            media.setLikeCount(media.getLikeCount().intValue() + value);
            final String likeCount = MediaUtils.insertSeparator(media.getLikeCount().intValue(), 3, ',');
            String likesMsg = String.format(getActivity().getString(R.string.likers_format), joined, likeCount);
            ArrayList<SpanConfig> configs = new ArrayList<>();
            if (viewSpan != null) {
                likesMsg = viewMsg + " " + likesMsg;
                viewSpan.setListener(new SpanClickListener() {
                    @Override
                    public void onSpanClick(View view, SpanType type, CharSequence str) {
                        FragmentNavigator.openLikeOrViewList(getActivity(), media.getId(),
                                likeCount, sb.toString());
                    }
                });
                configs.add(viewSpan);
            }
            String others = likeCount + " " + getActivity().getString(R.string.othres);
            // The "count others" text is found by searching the message, and its span opens the
            // like list.
            int to = likesMsg.indexOf(others);
            SpanConfig span = SpanConfig.create(to, to + others.length(), new SpanClickListener() {
                @Override
                public void onSpanClick(View view, SpanType type, CharSequence str) {
                    FragmentNavigator.openLikeOrViewList(getActivity(), media.getId(),
                            likeCount, "");
                }
            });
            span.setBold(true);
            configs.add(span);
            for (final String liker : likers) {
                // Each liker's span starts at the first place the name occurs in the message.
                int indx = likesMsg.indexOf(liker);
                SpanConfig span1 = SpanConfig.create(indx, indx + liker.length(), new SpanClickListener() {
                    @Override
                    public void onSpanClick(View view, SpanType type, CharSequence str) {
                        Map<String, Object> userMap = new HashMap<>();
                        userMap.put("username", liker);
                        // The profile opens from a user built with only the username.
                        DirectUser u = new DirectUser(userMap);
                        FragmentNavigator.openProfile(getActivity(), u);
                    }
                });
                span1.setBold(true);
                configs.add(span1);
            }
            HashtagSpanBuilder.with(rootView.getContext()).setText(likesMsg)
                    .addSpans(configs).applyTo(likeCountView);
        }
    }

    /**
     * Appends " , " and the see-translation label to the time-ago text, and makes that appended
     * part, separator included, the link. For an 11-character time text the span starts at 11. The
     * TranslateClickListener gets the full text and the span so it can rebuild the line later.
     */
    private void bindTranslation(Long time, Caption caption) {
        String translationMsg = " , " + getActivity().getString(R.string.see_translation);
        String timeMsg = MediaUtils.getTimeAgo(time, getActivity());
        int start = timeMsg.length();
        int end = start + translationMsg.length();
        String timeAndTranslationMsg = timeMsg + translationMsg;
        SpanConfig transSpan = SpanConfig.create(start, end);
        transSpan.setListener(new TranslateClickListener(this, timeAndTranslationMsg, transSpan, caption));
        HashtagSpanBuilder.with(rootView.getContext()).setText(timeAndTranslationMsg)
                .addSpan(transSpan).applyTo(timeView);
    }

    /**
     * Shows the unsaved icon at once and asks the server to drop the post from the given
     * collections; a failure only shows an error dialog.
     */
    private void removeFromCollection(final String postId, final String[] collectionIds) {
        showUnsavedState();
        AppGlobals.runInBackground(new BackgroundTask(tag) {
            @Override
            public Object doInBackground() throws Exception {
                return AppGlobals.session.feedApi.removeFromCollections(postId, collectionIds);
            }

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(PostViewHolder.this.getActivity(), e);
            }
        });
    }

    /**
     * Marks the labels as shown. Labels that already exist are made visible again; otherwise one
     * label is built per tag and positioned after its first layout.
     */
    private void addTagLabels(final FrameLayout tagViewsHolder, ImageButton tagButton,
                              final ArrayList<View> tagViews, final int ratioWidth,
                              final int ratioHeight, ArrayList<InVideoTag> list) {
        tagButton.setVisibility(View.VISIBLE);
        tagButton.setTag(true);
        if (tagViews.size() > 0) {
            for (View v : tagViews) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            for (final InVideoTag t : list) {
                final RelativeLayout labelHolder = new RelativeLayout(getActivity());
                labelHolder.setBackgroundResource(R.drawable.background_tag_people_rectangle);
                final TextView userNameSample = addTagView(labelHolder);
                // The label is first measured with " |" appended, so its size includes room for
                // the bar that is removed afterwards.
                final String userNameWithBar = t.getUser().getUsername() + " |";
                userNameSample.setText(userNameWithBar);
                userNameSample.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener first makes the positioning run only once
                                // per label.
                                userNameSample.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // The tag position is scaled to the frame. With position (0.5,
                                // 0.25), a post of 1080×1350 and a frame of the same size, x is
                                // 540 and y is 337.5.
                                float fixedX = ratioWidth * 1F * t.getPosition().get(0);
                                float fixedY = ratioHeight * 1F * t.getPosition().get(1);
                                fixedX = fixedX * tagViewsHolder.getWidth() / media.getWidth().intValue();
                                fixedY = fixedY * tagViewsHolder.getHeight() / media.getHeight().intValue();
                                MediaUtils.positionView(labelHolder, fixedX, fixedY, userNameSample.getWidth(),
                                        userNameSample.getHeight(), tagViewsHolder.getWidth(),
                                        tagViewsHolder.getHeight(), 0, true);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(userNameSample.getWidth(),
                                        userNameSample.getHeight());
                                labelHolder.setLayoutParams(params);
                                String inLabelUserName = userNameWithBar.replace(" |", "");
                                userNameSample.setText(inLabelUserName);
                            }
                        });
                // The label is added before any layout pass, so the layout listener above fires
                // for it.
                tagViews.add(labelHolder);
                tagViewsHolder.addView(labelHolder);
                userNameSample.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentNavigator.openProfile(getActivity(), t.getUser());
                    }
                });
            }
        }
    }

    /**
     * Inflates the label layout without a parent, adds it to the holder, and returns its name text
     * view.
     */
    private TextView addTagView(RelativeLayout labelHolder) {
        View labelView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tag_people, null, false);
        labelHolder.addView(labelView);
        return (TextView) labelView.findViewById(R.id.text_view_tag_people_user_name_sample);
    }

    /**
     * Hides the button and every label, and sets the tag to false so the next toggle shows them
     * again.
     */
    private void hideTagViews(ImageButton tagButton, ArrayList<View> tagViews) {
        tagButton.setVisibility(View.INVISIBLE);
        tagButton.setTag(false);
        for (View v : tagViews)
            v.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the image while the rubber-band animation plays and hides it 500 ms after the
     * animation ends.
     */
    private void flashView(final ImageView iv) {
        YoYo.with(Techniques.RubberBand).repeat(0).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv.setVisibility(View.INVISIBLE);
                    }
                }, 500);

            }
        }).playOn(iv);
    }

    View.OnTouchListener createTapListener() {
        return new View.OnTouchListener() {
            // Largest movement on either axis, in touch-event coordinates, that still counts as a
            // tap.
            private int threshold = 200;
            private float downX;
            private float downY;

            // For a touch down at (10, 10) and up at (150, 260), deltaY is 250, which exceeds 200,
            // so there is no click.
            private boolean isTap(float downX, float upX, float downY, float upY) {
                float deltaX = Math.abs(downX - upX);
                float deltaY = Math.abs(downY - upY);
                if (deltaX > threshold || deltaY > threshold)
                    return false;
                return true;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float upX = event.getX();
                        float upY = event.getY();
                        if (isTap(downX, upX, downY, upY)) {
                            v.performClick();
                        }
                    }
                }
                // Every event is consumed, and ancestors are allowed to intercept touches again.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        };
    }

    /**
     * Width is the screen width and height follows the post's aspect ratio. For a 720-wide screen
     * and a 1080×608 post, h = 720 × 608 / 1080 = 405 in integer math. Without a known size, the
     * frame fills the screen.
     */
    private void updateMediaSize() {
        int w, h;
        if (media.getWidth() == null || media.getHeight() == null) {
            w = AppGlobals.width;
            h = AppGlobals.height;
        } else {
            w = AppGlobals.width;
            h = AppGlobals.width * media.getHeight() / media.getWidth();
        }
        postLayout.getLayoutParams().height = h;
        postLayout.getLayoutParams().width = w;
    }

    /**
     * The icon and the tag change when the animation starts, not at the call, and the click
     * handlers read that tag as the state.
     */
    private void showLikedState() {
        YoYo.with(Techniques.BounceIn).repeat(0).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                likeButton.setImageResource(R.drawable.ic_favorite_red_24dp);
                likeButton.setTag(R.drawable.ic_favorite_red_24dp);
            }
        }).playOn(likeButton);
    }

    private void showUnlikedState() {
        YoYo.with(Techniques.BounceIn).repeat(0).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                likeButton.setImageResource(R.drawable.ic_favorite_outline_black_24dp);
                likeButton.setTag(R.drawable.ic_favorite_outline_black_24dp);
            }
        }).playOn(likeButton);
    }

    private void showSavedState() {
        YoYo.with(Techniques.BounceIn).repeat(0).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                saveButton.setImageResource(R.drawable.ic_save_black_24dp);
                saveButton.setTag(R.drawable.ic_save_black_24dp);
            }
        }).playOn(saveButton);
    }

    private void showUnsavedState() {
        YoYo.with(Techniques.BounceIn).repeat(0).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                saveButton.setImageResource(R.drawable.ic_save_outline_black_24dp);
                saveButton.setTag(R.drawable.ic_save_outline_black_24dp);
            }
        }).playOn(saveButton);
    }

    /**
     * Optimistic unsave: the icon turns unsaved, and turns back to saved if the request fails or
     * the response is not ok.
     */
    private void unsavePost() {
        showUnsavedState();
        new Thread(new UnsaveRequestTask(getActivity(), tag, media.getId()) {
            @Override
            public void onResult(Exception e, UnsaveResponse response) {
                if (e != null || !response.isOk())
                    showSavedState();
            }
        }).start();
    }
}
