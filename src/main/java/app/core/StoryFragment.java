package app.core;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.elrelio.fragments.OptionsFragment;
import ir.elrelio.fragments.ScaleFragment;
import ir.elrelio.fragments.SlideFragment;
import ir.a.StoryType;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

/**
 * Hosts one user's story as a stack of StoryMediaFragment views in mediaLayout, one per usable
 * feed item. A ProgressController drives one bar per item and calls back here as bars start,
 * finish and reset. currentIndex always names the item whose bar is active.
 */
public class StoryFragment extends BaseFragment implements View.OnClickListener, ProgressController.ProgressListener {

    /**
     * Mode of this story fragment
     */
    private StoryType storyType;
    private ArrayList<StoryMediaFragment> items;
    private int currentIndex;
    /**
     * This story position in the parent story manager
     */
    private int position;
    /**
     * This story details
     */
    private StoryTray story;
    private ViewGroup headerLayout;
    private ViewGroup footerLayout;
    private boolean isKeyboardVisible;
    private EditText messageInput;
    /**
     * Defines whatever this fragment must be paused or not.
     */
    private boolean isPaused;
    private boolean isHeld;
    /**
     * List of items that is watched by the current user.
     */
    private ArrayList<FeedItem> viewedItems;
    private TextView usernameView;
    private TextView timeView;
    private ImageView profileImage;
    private FrameLayout mediaLayout;
    private ProgressBar progressBar;
    private boolean isTouching;
    private long touchDownTime;
    private ImageButton ghostButton;
    private ImageButton filmButton;
    private ImageButton moreButton;
    private ImageButton directButton;
    private ImageButton closeButton;
    private TextView sendView;
    private View touchView;
    private boolean skipBackward;
    private boolean skipForward;
    private LinearLayout animatorRoot;
    private float touchDownY;
    private boolean pendingSeenUpdate;
    private ImageButton moreButton1;
    private ImageButton directButton1;
    private ViewGroup defaultStyleLayout;
    private ViewGroup ctaLayout;

    private ProgressController progressController;

    /**
     * Holds one width per item actually added to items, in the same order. ProgressController
     * builds its bars from this list, so bar index and item index must stay aligned.
     */
    private ArrayList<Float> progressWidths;

    private final String tag = "StoryFragmentContent";

    public StoryFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_story);
    }

    /**
     * Show a series of story feed items
     *
     * @param feed the story feed
     */
    private void showStories(StoryTray feed, Fragment storiesDialogFront) {
        ArrayList<FeedItem> feedItems = feed.getItems();
        this.items = new ArrayList<>();

        // A missing seen value counts as 0.0, which means nothing has been watched and playback
        // starts at the first item.
        Double seen = story.getSeen() == null ? 0.0 : story.getSeen();

        int index = 0;
        for (FeedItem item : feedItems) {

            // Items without a timestamp, user or profile picture are dropped before a bar or view
            // is made for them. Index therefore counts kept items only, not positions in the feed.
            if (item == null || item.getTakenAt() == null || item.getUser() == null || item
                    .getUser().getProfilePicUrl() == null)
                continue;
            // The timestamp is converted to a Double so it compares directly with seen. For
            // example, with seen 1000.0 and kept items taken at 900, 1000 and 1100, currentIndex
            // becomes 2.
            Double itemTime = item.getTakenAt() * 1.0;

            progressWidths.add(4.0f);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // add story
            StoryMediaFragment storyMediaFragment = new StoryMediaFragment(inflater, null);
            mediaLayout.addView(storyMediaFragment.getRootView());
            items.add(storyMediaFragment);

            storyMediaFragment.setPosition(index);

            storyMediaFragment.setStory(item);
            storyMediaFragment.readArguments(storiesDialogFront);

            // The currentIndex == 0 check makes the first unseen item win, since later items never
            // move the index again. If every item is already seen, the index stays at 0.
            if (seen != 0.0 && currentIndex == 0 && itemTime > seen) {
                currentIndex = index;
            }
            // Every item starts invisible; only onBarStarted makes the active one visible.
            hideItem(storyMediaFragment);

            index++;
        }
        // With no usable items, progressController stays null. The touch handler, onPause,
        // onResume and onStop all check for null before using it.
        if (items.size() == 0)
            return;
        // currentIndex must be settled before this call, because the controller starts from that
        // bar.
        progressController = ProgressController.create(getActivity(), progressWidths.toArray(new Float[progressWidths.size()]), currentIndex, animatorRoot).setListener(this);
        // A resume request that came before the feed finished loading is replayed here, now that
        // there are bars to start.
        if (isPaused)
            onResume(null);
    }

    /**
     * Show a story item
     *
     * @param storyMediaFragment the story item to show
     */
    private void showItem(StoryMediaFragment storyMediaFragment) {
        storyMediaFragment.getRootView().setVisibility(View.VISIBLE);
        setTimeText(MediaUtils.getShortTimeAgo(storyMediaFragment.getStory().getTakenAt(), getActivity()));
        if (null != storyMediaFragment.getStory().getStoryCtas() && storyMediaFragment.getStory().getStoryCtas().size() > 0) {

            // The flag is inverted: an item with CTAs passes false, which shows ctaLayout and
            // hides the default footer.
            setCtaVisible(false);
        } else {
            setCtaVisible(true);
        }
    }

    /**
     * Load the feed from the given story object
     *
     * @param latestStory the latest reel media timestamp
     */
    private void fetchStories(final Double latestStory, final Fragment storiesDialogFront) {

        AppGlobals.runInBackground(new BackgroundTask(tag) {
            @Override
            public StoryTray doInBackground() throws Exception {

                // Search results always come from the network and are never cached here.
                if (storyType == StoryType.search) {
                    StoryDetail storyDetail = AppGlobals.session.storyApi.fetchStory(
                            story.getUser().getId());
                    return new StoryTray(storyDetail.getReel());
                }

                // The stored reel is reused only if it is at least as new as the tray's
                // latest-media timestamp. Otherwise it is fetched again and overwritten in the
                // store.
                StoryTray fromDB = AppGlobals.store.getStoryReel(
                        story.getUser().getId());

                if (fromDB != null) {
                    Double fromDBLatestStory = Double.valueOf(
                            fromDB.getLatestReelMedia() == null ? "0" : fromDB.getLatestReelMedia());
                    if (fromDBLatestStory >= latestStory)
                        return fromDB;
                }

                StoryDetail storyDetail = AppGlobals.session.storyApi.fetchStory(
                        story.getUser().getId());
                StoryTray storyFeedAdapter = new StoryTray(storyDetail.getReel());
                AppGlobals.store.saveStoryReel(
                        story.getUser().getId(),
                        story.getUser().getUsername(),
                        storyFeedAdapter);

                return storyFeedAdapter;
            }

            @Override
            public void onSuccess(Object result) {
                showStories((StoryTray) result, storiesDialogFront);
            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(StoryFragment.this.getActivity(), e);
            }
        });
    }

    /**
     * isHidden == true means CTAs are absent, so the default layout shows and the CTA layout is
     * gone.
     */
    private void setCtaVisible(boolean isHidden) {
        if (isHidden) {
            defaultStyleLayout.setVisibility(View.VISIBLE);
            ctaLayout.setVisibility(View.GONE);
        } else {
            defaultStyleLayout.setVisibility(View.GONE);
            ctaLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Hide a given item
     *
     * @param storyMediaFragment the item to hide
     */
    private void hideItem(StoryMediaFragment storyMediaFragment) {
        storyMediaFragment.getRootView().setVisibility(View.INVISIBLE);
    }

    /**
     * Hide or show this story interface
     *
     * @param show if true show false otherwise
     */
    private void setChromeVisible(boolean show) {
        (show ? headerLayout : headerLayout).setVisibility(
                show ? View.VISIBLE : View.INVISIBLE);
        footerLayout.setVisibility(
                show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Applies different progress visibility depending on whether the item image is ready.
     *
     * @param storyMediaFragment the active item
     */
    private void updateProgressVisibility(StoryMediaFragment storyMediaFragment) {
        if (storyMediaFragment.imageReady)
            hideProgress();
        else
            showProgress();
    }

    /**
     * Update the ghost state icon.
     *
     * @param fill if true tint the icon blue, otherwise grey.
     */
    private void updateGhostIcon(boolean fill) {

        com.sdsmdg.harjot.vectormaster.VectorMasterDrawable iconDrawable = new com.sdsmdg.harjot.vectormaster.VectorMasterDrawable(getActivity(),
                R.drawable.ic_ghost_black_24dp);

        iconDrawable.getPathModelByName("ghost").setFillColor(fill ?
                        android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.material_blue_700) :
                        android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.material_grey_700));

        ghostButton.setImageDrawable(iconDrawable);
    }

    /**
     * Update the adapter item by giving new value.
     */
    private void updateFragmentPosition() {
        switch (storyType) {
            case home:
                Fragment homeFragment = getActivity().getFragmentManager()
                        .findFragmentByTag(
                                getActivity().getString(R.string.fragment_name_home));
                if (homeFragment instanceof OptionsFragment) {
                    ((OptionsFragment) homeFragment).getPresenter().refreshItem(position);
                }
                break;
            case profile:
                break;
            case search:
                Fragment searchFragment = getActivity().getFragmentManager()
                        .findFragmentByTag(
                                getActivity().getString(R.string.fragment_name_search));
                if (searchFragment instanceof SlideFragment) {
                    ((SlideFragment) searchFragment).getPresenter().highlightStory(position);
                }

                break;

        }
    }

    /**
     * In ghost mode nothing is reported and the pending tray refresh is also skipped. viewedItems
     * keeps growing so later calls can still report them.
     */
    private void markSeenAndUpdate() {
        if (AppGlobals.store.isGhostMode()) return;
        if (pendingSeenUpdate) {
            pendingSeenUpdate = false;
            updateFragmentPosition();
        }
        if (viewedItems.size() == 0) return;
        if (items.size() == 0) return;
        // The new seen value is one past the last item's timestamp, so a later seen < itemTime
        // test treats every current item as seen.
        final FeedItem lastItem = items.get(items.size() - 1).getStory();
        AppGlobals.runInBackground(new BackgroundTask(tag) {
            @Override
            public StoryFeedAdapter doInBackground() throws Exception {
                Boolean sucss = AppGlobals.session.storyApi.markSeen(
                        viewedItems,
                        null).isOk();
                if (!sucss) return null;

                double newSeenAt = lastItem.getTakenAt() + 1.0;
                if (storyType == StoryType.search) { // update latest story
                    Fragment searchFragment = StoryFragment.this.getActivity().getFragmentManager()
                            .findFragmentByTag(
                                    StoryFragment.this.getActivity().getString(R.string.fragment_name_search));
                    if (searchFragment instanceof SlideFragment) {
                        ArrayList<StoryTray> storyTrays = ((SlideFragment) searchFragment).
                                getPresenter().getStoryAdapter().getStories();
                        // The shared tray entry is updated only if this exact story is still in
                        // the list; if it was removed, the update is dropped.
                        int index = storyTrays.indexOf(story);
                        if (index == -1)
                            return null;
                        story.setSeen(newSeenAt);
                        storyTrays.set(index, story);
                    }
                } else if (storyType == StoryType.home || storyType == StoryType.profile) {
                    Fragment homeFragment = StoryFragment.this.getActivity().getFragmentManager()
                            .findFragmentByTag(
                                    StoryFragment.this.getActivity().getString(R.string.fragment_name_home));
                    if (homeFragment instanceof OptionsFragment) {
                        OptionsFragment homeOptionsFragment = (OptionsFragment) homeFragment;
                        ArrayList<StoryTray> storyTrays = homeOptionsFragment.getPresenter().
                                getTrayAdapter().getStories();
                        int index = storyTrays.indexOf(story);
                        if (index == -1)
                            return null;
                        StatusResponse statusResponse = homeOptionsFragment
                                .getPresenter().getReelsTray();

                        story.setSeen(newSeenAt);
                        storyTrays.set(index, story);

                        statusResponse.setTrays(storyTrays);
                        AppGlobals.store.saveReelsTray(
                                AppGlobals.session.getUsername(),
                                statusResponse);
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                ((StoryFeedAdapter) result).notifyItemChanged(position);
            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(StoryFragment.this.getActivity(), e);
            }
        });
    }

    /**
     * Throws ClassCastException or NullPointerException if the manager fragment is not found under
     * that tag.
     */
    private void refreshStoryManager() {
        StoryPagerFragment storyPagerFragment =
                ((ScaleFragment) getActivity().getFragmentManager()
                        .findFragmentByTag(
                                getActivity().getString(R.string.story_manager_fragment_name))).
                        getPresenter();
        if (storyPagerFragment == null)
            return;
        storyPagerFragment.goToNextStory();
    }

    /**
     * Bars can only be measured after animatorRoot is laid out. So the first start waits for one
     * global layout pass, and the listener removes itself so it runs only once.
     */
    private void waitForLayout() {
        if (progressController.isRunning()) {
            progressController.pauseBars();
        } else {
            animatorRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            animatorRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // The fragment may be destroyed before the layout pass, which sets the
                            // controller to null.
                            if (progressController != null)
                                progressController.startBars();
                        }
                    });
        }
    }

    void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    void setProgress(int position, Float progress) {
        if (progressController == null)
            return;
        progressController.setBarProgress(position, progress);
    }

    @Override
    public void onBarFinished(int position, boolean b, Object[] args) {
        items.get(position).onStop(null);
        if (position == 0 && items.size() == 1) {
            if (b)
                refreshStoryManager();
            else if (skipForward)
                refreshStoryManager();
        } else if (!(position == 0 && items.size() > 1 && skipBackward)) {
            if (position == items.size() - 1 && items.size() > 1 && (b || skipForward))
                refreshStoryManager();
            else
                hideItem(items.get(position));
        }
    }

    @Override
    public void onBarStarted(int position, Object[] args) {

        currentIndex = position;
        StoryMediaFragment storyMediaFragment = items.get(currentIndex);

        updateProgressVisibility(storyMediaFragment);
        // While the image is still loading, the bar is put back into the state resumeBars sets and
        // the item is asked to resume loading.
        if (!storyMediaFragment.imageReady) {
            progressController.resumeBars();
            storyMediaFragment.onResume((Fragment) null);
        }

        // An item counts as viewed only if it is newer than the stored seen time. Reaching the
        // last item also flags the tray entry for a refresh.
        if (!viewedItems.contains(storyMediaFragment.getStory())) {
            Double seen = story.getSeen() == null ? 0.0 : story.getSeen();
            Double itemTime = storyMediaFragment.getStory().getTakenAt() != null ?
                    storyMediaFragment.getStory().getTakenAt() * 1.0 : 0.0;
            if (seen == 0.0 || seen < itemTime) {
                viewedItems.add(storyMediaFragment.getStory());
                if (position == items.size() - 1)
                    pendingSeenUpdate = true;
            }
        }

        showItem(storyMediaFragment);
    }

    @Override
    public void onBarPaused(int position, Object[] args) {

    }

    @Override
    public void readArguments(Fragment front) {
        Bundle args = front.getArguments();
        // Arguments use keys "position", "sttry" and "type". A missing "sttry" fails on the next
        // dereference.
        this.position = args.getInt("position");
        this.story = (StoryTray) args.getSerializable("sttry");
        this.storyType = (StoryType) args.getSerializable("type");

        String latestStory = story.getLatestReelMedia();
        fetchStories(Double.valueOf(latestStory == null ? "0" : latestStory), front);
        this.usernameView.setText(story.getUser().getUsername());
        MediaUtils.loadImage(
                getActivity(),
                profileImage,
                story.getUser().getProfilePicUrl());

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.openProfile(getActivity(), story.getUser());
            }
        });

        if (AppGlobals.store.isGhostMode())
            updateGhostIcon(true);
        else
            updateGhostIcon(false);

        if (story.getCanReply() != null && story.getCanReply()) {
            messageInput.setHint(getActivity().getString(R.string.enter_your_message));
            messageInput.setTextColor(
                    android.support.v4.content.ContextCompat.getColor(
                            getActivity(),
                            R.color.material_light_white));

        } else {
            messageInput.setHint(R.string.cant_replay_direct);
            messageInput.setTextColor(
                    android.support.v4.content.ContextCompat.getColor(
                            getActivity(),
                            R.color.material_red_400));
            messageInput.setEnabled(false);
        }

        directButton.setVisibility(
                story.getCanReshare() != null && story.getCanReshare() ?
                        View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart(Fragment front) {

    }

    /**
     * Set the timer text.
     *
     * @param timeText timeText
     */
    void setTimeText(String timeText) {
        timeView.setText(timeText);
    }

    /**
     * Pause or play this story fragment
     *
     * @param pause Defines whatever to pause or play this story fragment.
     */
    void setPageActive(boolean pause, String screenId) {
        // The naming is reversed: pause == true sets isPaused and resumes playback, while false
        // pauses and then stops, which also reports seen items.
        if (pause) {
            this.isPaused = true;
            onResume(null);
        } else {
            this.isPaused = false;
            onPause(null);
            onStop(null);
        }
    }

    @Override
    public void initViews() {

        isHeld = false;
        isTouching = false;
        pendingSeenUpdate = false;

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        FragmentNavigator.setFullScreen(getActivity(), rootView, true);

        isKeyboardVisible = false;
        viewedItems = new ArrayList<>();
        currentIndex = 0;
        isPaused = false;


        mediaLayout = (FrameLayout) rootView.findViewById(R.id.story_media_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.story_progress);


        closeButton = (ImageButton) rootView.findViewById(R.id.image_button_story_close);
        closeButton.setOnClickListener(this);


        moreButton = (ImageButton) rootView.findViewById(R.id.image_button_story_more);
        moreButton.setOnClickListener(this);

        moreButton1 = (ImageButton) rootView.findViewById(R.id.image_button_story_more1);
        moreButton1.setOnClickListener(this);

        headerLayout = (ViewGroup) rootView.findViewById(R.id.layout_story_full_header);
        footerLayout = (ViewGroup) rootView.findViewById(R.id.layout_story_footer);

        defaultStyleLayout = (ViewGroup) rootView.findViewById(R.id.default_story_style_layout);

        ctaLayout = (ViewGroup) rootView.findViewById(R.id.story_cta_layout);

        sendView = (TextView) rootView.findViewById(R.id.text_view_send);
        sendView.setOnClickListener(this);

        directButton = (ImageButton) rootView.findViewById(R.id.image_button_story_direct);
        directButton.setOnClickListener(this);

        directButton1 = (ImageButton) rootView.findViewById(R.id.image_button_story_direct1);
        directButton1.setOnClickListener(this);

        messageInput = (EditText) rootView.findViewById(R.id.edit_text_story_message);

        filmButton = (ImageButton) rootView.findViewById(R.id.image_button_story_film);
        filmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentNavigator.showSnackbar((Context) getActivity(), getActivity().getString(
                                R.string.t_not_use_camera));
                    }
                });

        usernameView = (TextView) rootView.findViewById(R.id.text_view_username);
        timeView = (TextView) rootView.findViewById(R.id.text_view_story_time);
        profileImage = (ImageView) rootView.findViewById(R.id.story_profile_picture);

        ghostButton = (ImageButton) rootView.findViewById(R.id.story_image_button_ghost);
        ghostButton.setOnClickListener(this);

        progressWidths = new ArrayList<>();
        animatorRoot = (LinearLayout) rootView.findViewById(R.id.story_animator_root);

        touchView = rootView.findViewById(R.id.touch_view);

        touchView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (isKeyboardVisible) return false;
                        if (progressController == null)
                            return false;
                        // A press pauses playback straight away. If the finger is still down after
                        // 700 ms and chrome is showing, the chrome hides for a clean view.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isTouching = true;
                            touchDownY = event.getY();
                            touchDownTime = System.currentTimeMillis();
                            if (progressController != null && items != null && items.size() != 0) {
                                onPause((Fragment) null);
                                headerLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isTouching && headerLayout.getVisibility()
                                                == View.VISIBLE &&
                                                footerLayout.getVisibility() == View.VISIBLE) {
                                            if (isPaused && !isHeld)
                                                setChromeVisible(false);
                                        }
                                    }
                                }, 700);
                            }
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            isTouching = false;
                            setChromeVisible(true);

                            // A swipe up of more than 50 px while the CTA layout shows opens the
                            // first link of the first CTA instead of navigating.
                            if (ctaLayout.getVisibility() == View.VISIBLE
                                    && touchDownY - event.getY() > 50) {
                                StoryMediaFragment storyMediaFragment = items.get(currentIndex);
                                StoryCta link = storyMediaFragment.getStory().getStoryCtas().get(0);
                                ArrayList<StoryLink> cta = link.getLinks();
                                if (cta != null && cta.size() > 0 && cta.get(0).getUrl() != null) {
                                    MediaUtils.openUrl(getActivity(), cta.get(0).getUrl());
                                    return true;
                                }
                            }

                            // A press of 500 ms or more counts as a hold, so lifting the finger
                            // resumes instead of skipping.
                            if (System.currentTimeMillis() - touchDownTime >= 500) {
                                onResume(null);
                                return true;
                            }
                            if (AppGlobals.width / 2 > event.getX()) {
                                // The skip flags are set only for the duration of previous() or
                                // next(). onBarFinished reads them synchronously to tell taps
                                // apart from natural completion.
                                skipBackward = true;
                                progressController.previous();
                                skipBackward = false;
                                return true;
                            } else {

                                skipForward = true;
                                progressController.next();
                                skipForward = false;
                            }
                        } else {
                            return false;
                        }
                        return true;
                    }
                });

        messageInput.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            onPause((Fragment) null);
                        } else {
                            isKeyboardVisible = false;
                            filmButton.setVisibility(View.VISIBLE);
                            moreButton.setVisibility(View.VISIBLE);
                            directButton.setVisibility(View.VISIBLE);
                            sendView.setVisibility(View.GONE);
                            onResume(null);
                        }
                    }
                });

        // While the keyboard is up, full-screen is dropped and taps on touchView are ignored
        // through isKeyboardVisible. Hiding the keyboard clears focus, which lets the focus
        // listener restore the buttons and resume.
        messageInput.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(messageInput) {
                    @Override
                    public void onKeyboardShown(int keyboardWidth, int keyboardHeight) {
                        FragmentNavigator.setFullScreen(
                                StoryFragment.this.getActivity(),
                                StoryFragment.this.rootView,
                                false);
                        StoryFragment.this.getActivity().getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        isKeyboardVisible = true;
                        filmButton.setVisibility(View.GONE);
                        moreButton.setVisibility(View.GONE);
                        directButton.setVisibility(View.GONE);
                        sendView.setVisibility(View.VISIBLE);
                        onPause((Fragment) null);
                    }

                    @Override
                    public void onKeyboardHidden(int keyboardWidth, int keyboardHeight) {

                        FragmentNavigator.setFullScreen(
                                StoryFragment.this.getActivity(),
                                StoryFragment.this.rootView,
                                true);
                        StoryFragment.this.getActivity().getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        messageInput.clearFocus();
                    }
                });
    }

    /**
     * Hide the progress
     */
    void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBarResumed(int position, Object[] args) {

    }

    /**
     * onPause and onResume set isHeld. The delayed chrome-hide in the touch handler runs only
     * while it is false.
     */
    @Override
    public void onPause(Fragment front) {
        isHeld = false;
        if (progressController != null && items != null && items.size() != 0) {
            progressController.resumeBars();
            items.get(currentIndex).onPause(front);
        }
    }

    @Override
    public void onBarReset(int position, Object[] args) {
        items.get(position).onStop(null);
    }

    @Override
    public void onResume(Fragment front) {
        setChromeVisible(true);
        isHeld = true;
        if (isPaused && progressController != null && items != null && items.size() != 0) {
            waitForLayout();
            items.get(currentIndex).onResume(front);
        }
    }

    @Override
    public void onStop(Fragment front) {
        if (progressController != null && items != null && items.size() != 0) {
            progressController.stopBars();
            items.get(currentIndex).onStop(front);
        }
        markSeenAndUpdate();
    }

    @Override
    public void onDestroyView(Fragment front) {

    }

    @Override
    public void onDestroy(Fragment front) {
        if (progressController != null) {
            progressController.resetBars();
            progressController = null;
        }

        // Each item view is torn down before the root view is released. items becomes null
        // afterwards, so any later use of items after destroy fails.
        if (items != null) {
            for (StoryMediaFragment storyMediaFragment : items)
                storyMediaFragment.onDestroyView(front);
            items.clear();
        }
        touchView.setOnClickListener(null);
        GlideApp.with(this.getActivity()).clear(this.profileImage);
        // Always call the superclass
        super.releaseView(rootView);

        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.image_button_story_close:
                    getActivity().onBackPressed();
                    break;
                case R.id.image_button_story_more: case R.id.image_button_story_more1:
                    if (progressController != null && items != null && items.size() != 0) {
                        onPause((Fragment) null);

                        final AnimatedDialogFragment dialogFragment = new AnimatedDialogFragment();
                        ProfessionalMenuDialog profileDialogPresenter = new ProfessionalMenuDialog();
                        dialogFragment.setPresenter(profileDialogPresenter);
                        dialogFragment.setPosition(AnimatedDialogFragment.Position.BOTTOM);
                        dialogFragment.setGravity(Gravity.BOTTOM);
                        dialogFragment.setDuration(400);
                        dialogFragment.setCancelable(true);
                        dialogFragment.setCancelableOnTouchOutside(true);

                        profileDialogPresenter.setDownloadListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!MediaUtils.ensureStorage(getActivity())) {
                                    FragmentNavigator.showStoragePermissionDialog(getActivity());
                                } else {
                                    if (!MediaUtils.isAvailable()) {
                                        FragmentNavigator.launchAdActivity((Context) getActivity());
                                    } else {
                                        String url = "";
                                        // Only photos and videos set a URL; any other media type
                                        // is downloaded with an empty URL.
                                        FeedItem current = items.get(currentIndex).getStory();
                                        switch (current.getMediaType()) {
                                            case photo: {
                                                ArrayList<ImageCandidate> list =
                                                        current.getImageVersions().getCandidates();
                                                url = list.get(0).getUrl();
                                                break;
                                            }
                                            case video: {
                                                ArrayList<VideoVersion> list = current.getVideoVersions();
                                                url = list.get(0).getUrl();
                                                break;
                                            }
                                        }
                                        DownloadNotification asyncTask = new DownloadNotification(
                                                getActivity(),
                                                url,
                                                null);
                                        asyncTask.start();
                                    }
                                }
                                dialogFragment.dismiss();
                            }
                        });

                        profileDialogPresenter.setCancelListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogFragment.dismiss();
                                    }
                                });

                        dialogFragment.setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        onResume(null);
                                    }
                                });

                        dialogFragment.setOnDismissListener(
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });

                        dialogFragment.show(getActivity().getFragmentManager(),
                                getActivity().getString(
                                        R.string.dialog_story_fragment_name));
                    }
                    break;
                case R.id.image_button_story_direct: case R.id.image_button_story_direct1:
                    if (progressController != null && items != null && items.size() != 0) {
                        StoryMediaFragment storyMediaFragment = items
                                .get(currentIndex);
                        onPause((Fragment) null);
                        final AnimatedDialogFragment dialogFragment2 = new AnimatedDialogFragment();

                        dialogFragment2.setPresenter(new ShareOptions(
                                storyMediaFragment.getStory().getId(),
                                ContentType2.story));

                        dialogFragment2.setHeight(AppGlobals.height * 2 / 3);
                        dialogFragment2.setDuration(1200);
                        dialogFragment2.setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        onResume(null);
                                    }
                                });

                        dialogFragment2.setOnDismissListener(
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        onResume(null);
                                    }
                                });

                        dialogFragment2.show(getActivity().getFragmentManager(), "dialogf");
                    }
                    break;
                case R.id.story_image_button_ghost:
                    if (AppGlobals.store.isGhostMode()) {
                        AppGlobals.store.setGhostMode(false);
                        updateGhostIcon(false);
                    } else {
                        // The stored result is used because enabling ghost mode may not succeed.
                        boolean isGhost = AppGlobals.store.setGhostMode(true);
                        updateGhostIcon(isGhost);
                    }
                    break;
                case R.id.text_view_send:
                    String message = messageInput.getText().toString();
                    messageInput.setText("");
                    FragmentNavigator.hideKeyboard(getActivity());
                    // The input is cleared and the keyboard hidden even when nothing is sent.
                    if (message.isEmpty())
                        return;
                    DirectUser[] directUser = new DirectUser[1];
                    directUser[0] = items.get(currentIndex).getStory().getUser();
                    StoryShareTask messageTask = new StoryShareTask(
                            tag,
                            directUser,
                            message,
                            items.get(currentIndex).getStory().getId());
                    new Thread(messageTask).start();
                    break;
            }
        } catch (Exception ex) {
            // Any failure in a click handler is logged and swallowed, so the UI stays as it was.
            Logger.logException(tag, "2", ex);
        }
    }
}
