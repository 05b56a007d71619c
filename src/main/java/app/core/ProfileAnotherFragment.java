/*
 * Shows a user's profile, the viewer's own or another's, and lets the viewer act on it.
 * loadProfile fetches the user by id or by username, checks the ProfileFilter table, fetches the
 * friendship status, then hands the result to bindProfileData. bindProfileData fills the header,
 * styles the action button from the relationship and starts the first page of posts. Grid, list
 * and tagged posts are paged into one shared ProfilePostsAdapter whose header is the inflated
 * profile header view. The Boolean tags on the three post-menu buttons and on directButton are
 * shared state that onClick, the scroll listener and the page loaders all read to decide what to
 * show. initViews must run before readArguments, because loading touches the views it finds.
 */
package app.core;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoObject;
import com.ralrano.java.internal.RalranoQuery;
import com.ralrano.java.internal.RalranoResponse;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.a.StoryType;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and swipe-refresh listener, so onClick tells widgets apart by view id, and
 * for directButton by its Integer tag. The style methods set that tag: 1 own profile, 2 send
 * message, 3 follow, 4 outgoing request, 5 unblock.
 */
public class ProfileAnotherFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Passed to Logger and to the network tasks. Each catch block logs with its own number string,
     * so a logged exception shows which method threw.
     */
    private final String logTag = "ProfileFragmentContent";
    private TextView usernameText, secondUsernameText;
    /**
     * allPostsMenu, onePostMenu and tagPostsMenu carry a Boolean tag that marks the active post
     * view. onClick and bindProfileData set them so that at most one is true, and reload sets all
     * three to false. suggestionsButton carries an Integer tag: 1 while the panel is open, 2 while
     * it is closed.
     */
    private ImageButton arrowDownButton, optionButton, archiveButton, discoverButton, followingButton, checkingFollowingButton, suggestionsButton, allPostsMenu, onePostMenu, tagPostsMenu, savePostMenu, storyAddButton, suggestionsBackground;
    private Button directButton;
    private CircleImageView profilePicture;
    private TextView postCountText, followingCountText, followerCountText, lastSeenText, bioText, followedByText, callText, emailText, directionText, linkText;
    private ImageView anotherArrowDown;
    private ProgressBar progressBar;
    private ProgressBar suggestedProgress;
    private RecyclerView nestedScroll, suggestedRecycle;
    private ProfilePostsAdapter profileAdapter;
    private SuggestedUsersAdapter suggestedAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private View headerLayout, line4, line5, suggestionsLayout, storyAddLayout;
    private DirectUser user;
    /**
     * Number of grid columns. setGridLayout and the span lookup use it so that the header takes
     * one full row of 3 cells and each post takes one cell.
     */
    private final int spanCount = 3;
    /**
     * Cached pages that survive view switches. gridPosts feeds both the grid and the list view,
     * and tagPosts feeds the tagged view. A switch back re-adds the cache instead of fetching from
     * the first page again, and the loaders use the cache to drop duplicates.
     */
    private ArrayList<FeedItem> gridPosts, tagPosts;
    /**
     * Paging cursors. null requests the first page; after a page arrives with more available, the
     * cursor holds that page's next max id.
     */
    private String gridCursor, tagCursor;
    /**
     * The hasMore flags do double duty. onLoadMore clears one before a request, so it also stops a
     * second request while one is in flight. profileLocked stays true from lockProfileClicks until
     * reload.
     */
    private boolean hasMoreGrid, hasMoreTags, ownProfile, profileLocked;
    /**
     * Friendship status shown by the action button. It is replaced by the results of the follow,
     * relationship, block and unblock requests.
     */
    private FollowState relationship;
    /**
     * The user's story reel, or null when there is none. The profile picture click branches on it.
     */
    private StoryTray storyInfo;
    private LinearLayout followingLayout;
    private FrameLayout suggestionsFrame;
    /**
     * Adapter position of the post whose view is paused and resumed with the fragment. Only
     * refreshSelection moves it, and only in list mode.
     */
    private int selectedPosition;
    private ViewGroup emptyPostsLayout, emptyTagLayout, emptyPostsOtherLayout, emptyTagOtherLayout, privateLayout;

    /**
     * Hands the profile layout to BaseFragment; rootView is expected to come from it.
     */
    public ProfileAnotherFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_profile_people);
    }

    @Override
    public void onDestroy(Fragment f) {
        try {
            GlideApp.with(getActivity()).clear(profilePicture);
            profileAdapter.clearPosts(nestedScroll);
            nestedScroll.setAdapter(null);
            // The suggestion list is cleared only when it holds users, which happens only after
            // the suggestions panel was opened at least once.
            if (suggestedAdapter.getItemCount() != 0)
                suggestedAdapter.clearUsers(suggestedRecycle);
            suggestedRecycle.setAdapter(null);
            gridPosts.clear();
        } catch (Exception e) {
            Logger.logException(logTag, "13", e);
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public void onStart(Fragment f) {

    }

    @Override
    public void onStop(Fragment f) {

    }

    @Override
    public void onPause(Fragment f) {
        // findViewHolderForAdapterPosition returns null when that position is not laid out. The
        // instanceof check is false for null and for the header holder, so only a real post view
        // is paused.
        RecyclerView.ViewHolder holder = nestedScroll.findViewHolderForAdapterPosition(selectedPosition);
        if (holder instanceof ProfilePostsAdapter.PostViewHolder)
            ((ProfilePostsAdapter.PostViewHolder) holder).getPostView().onPause(f);
    }

    @Override
    public void onResume(Fragment f) {
        // Mirrors onPause: resumes the post view at selectedPosition if it is on screen.
        RecyclerView.ViewHolder holder = nestedScroll.findViewHolderForAdapterPosition(selectedPosition);
        if (holder instanceof ProfilePostsAdapter.PostViewHolder)
            ((ProfilePostsAdapter.PostViewHolder) holder).getPostView().onResume(f);
    }

    @Override
    public void onDestroyView(Fragment f) {
        FragmentNavigator.hideKeyboard(getActivity());
    }

    @Override
    public void readArguments(Fragment f) {
        // The "user" argument must be a serialized DirectUser. It may carry only a username,
        // because loadProfile looks the user up by name when the id is null.
        user = (DirectUser) f.getArguments().getSerializable("user");
        loadProfile();
    }

    @Override
    public void reload() {
        gridCursor = null;
        tagCursor = null;
        // The caches are emptied before the new load so that the duplicate checks in the page
        // loaders compare only against fresh data.
        tagPosts.clear();
        gridPosts.clear();
        hasMoreGrid = true;
        hasMoreTags = true;
        profileLocked = false;
        allPostsMenu.setTag(false);
        onePostMenu.setTag(false);
        tagPostsMenu.setTag(false);
        selectedPosition = 0;
        // Clears the adapter so that stale posts are not shown under the header while the new
        // profile loads.
        profileAdapter.clearPosts(nestedScroll);
        loadProfile();
    }

    @Override
    public void onClick(View view) {
        // Every branch runs inside one try, so an exception in any handler is logged with "12"
        // instead of crashing the click.
        try {
            switch (view.getId()) {
                case R.id.text_view_profile_link:
                    MediaUtils.openUrl(getActivity(), user.getExternalUrl());
                    break;
                // Both following buttons, shown only in the message state, open the same unfollow
                // confirmation. Confirming restyles the button to follow and calls
                // fetchFollowState to refresh the relationship.
                case R.id.image_button_following:
                case R.id.image_button_checking_following:
                    SureDialog dialogFrag0 = new SureDialog();
                    final AnimatedDialogFragment dialog0 = new AnimatedDialogFragment();
                    dialog0.setPresenter(dialogFrag0);
                    dialog0.setPosition(AnimatedDialogFragment.Position.SCALE);
                    dialog0.setGravity(Gravity.CENTER);
                    dialog0.setCancelable(true);
                    dialog0.setCancelableOnTouchOutside(true);
                    dialog0.setDuration(600);
                    dialogFrag0.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog0.dismiss();
                        }
                    });
                    dialogFrag0.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog0.dismiss();
                            // isPrivate returns a Boolean that may be null, so it is null-checked
                            // before unboxing. For a private account, lockProfileClicks hides the
                            // posts behind the private notice right away.
                            if (user.isPrivate() != null && user.isPrivate())
                                lockProfileClicks();
                            styleFollowButton(directButton);
                            fetchFollowState(getActivity(), user);
                        }
                    });
                    dialogFrag0.setTitle(String.format(getActivity().getString(R.string.t_unfollow_1), user.getUsername()));
                    dialogFrag0.setRecipient(user);
                    dialog0.show(getActivity().getFragmentManager(), "dialogf");
                    break;
                case R.id.image_button_suggestions:
                    // The tag is turned into a string first, so an Integer tag parses normally. A
                    // null tag becomes "null" and throws NumberFormatException, which the outer
                    // catch logs. Tag 1 (open) closes the panel and tag 2 (closed) opens it; any
                    // other value does nothing.
                    switch (Integer.valueOf("" + view.getTag())) {
                        case 1:
                            resetSuggestionsButton((ImageButton) view);
                            break;
                        case 2:
                            styleSuggestionsButton((ImageButton) view);
                            break;
                    }
                    break;
                case R.id.image_button_option:
                    // The own profile goes straight to the options screen. For anyone else a
                    // bottom menu offers block, copy link, notifications and cancel.
                    if (ownProfile)
                        FragmentNavigator.openInstagramOptions(getActivity());
                    else {
                        final AnimatedDialogFragment popup = new AnimatedDialogFragment();
                        ProfessionalMenuDialog confirmDialog = new ProfessionalMenuDialog();
                        popup.setPresenter(confirmDialog);
                        popup.setPosition(AnimatedDialogFragment.Position.BOTTOM);
                        popup.setGravity(Gravity.BOTTOM);
                        popup.setDuration(400);
                        popup.setCancelable(true);
                        popup.setCancelableOnTouchOutside(true);
                        // Blocking takes two steps: the menu closes, then a centred confirmation
                        // asks with the username in its title.
                        confirmDialog.setBlockListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View blockV) {
                                popup.dismiss();
                                final SureDialog dialogFragment = new SureDialog();
                                final AnimatedDialogFragment dialog = new AnimatedDialogFragment();
                                dialog.setPresenter(dialogFragment);
                                dialog.setPosition(AnimatedDialogFragment.Position.SCALE);
                                dialog.setGravity(Gravity.CENTER);
                                dialog.setCancelable(true);
                                dialog.setCancelableOnTouchOutside(true);
                                dialog.setDuration(600);
                                dialogFragment.setPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // The button switches to unblock (tag 5) before the
                                        // request returns. relationship is replaced only when
                                        // blockUser succeeds.
                                        styleUnblockButton(directButton);
                                        blockUser(user.getId());
                                    }
                                });

                                dialogFragment.setNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogFragment.setTitle(String.format(getActivity().getString(R.string.t_sure_block), user.getUsername()));
                                dialogFragment.setRecipient(user);
                                dialog.show(getActivity().getFragmentManager(), "dialogf");
                            }
                        });
                        confirmDialog.setCopyUrlListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View copyV) {
                                // Copies only when a profile URL exists, but the menu closes
                                // either way.
                                if (user.getProfileUrl() != null)
                                    FragmentNavigator.copyToClipboard(getActivity(), "profile Link", user.getProfileUrl());
                                popup.dismiss();
                            }
                        });
                        // Offers "turn off" only when the viewer follows the user and
                        // notifications are on. Every other case, including null values, offers
                        // "turn on".
                        if (relationship.getFollowing() != null && relationship.getFollowing() && user.getNotificationsEnabled() != null && user.getNotificationsEnabled())
                            confirmDialog.setTurnOffNotificationListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The flag is flipped before the request starts and flipped
                                    // back in onResult only when the task reports an exception.
                                    // For a short time the local state may not match the server.
                                    user.setNotificationsEnabled(false);
                                    Thread reloader = new Thread(new NotificationDisableTask(getActivity(), logTag, user.getId()) {
                                        @Override
                                        public void onResult(Exception e, NotificationDisableResponse response) {
                                            if (e != null)
                                                user.setNotificationsEnabled(true);
                                        }
                                    });
                                    reloader.start();
                                    popup.dismiss();
                                }
                            });
                        else
                            confirmDialog.setTurnOnNotificationListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same pattern as turning off: set first, and revert to false
                                    // if the enable task fails.
                                    user.setNotificationsEnabled(true);
                                    Thread reloader = new Thread(new NotificationEnableTask(logTag, user.getId()) {
                                        @Override
                                        public void onResult(Exception e, NotificationEnableResponse response) {
                                            if (e != null)
                                                user.setNotificationsEnabled(false);
                                        }
                                    });
                                    reloader.start();
                                    popup.dismiss();
                                }
                            });

                        confirmDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View cancelV) {
                                popup.dismiss();
                            }
                        });
                        popup.show(getActivity().getFragmentManager(), getActivity().getString(R.string.dialog_story_fragment_name));
                    }
                    break;
                case R.id.text_view_profile_another_follower_numbers:
                    FragmentNavigator.openFollowers(getActivity(), user.getId());
                    break;
                case R.id.text_view_profile_another_following_numbers:
                    FragmentNavigator.openFollowing(getActivity(), user.getId());
                    break;
                case R.id.image_button_profile_arrow_down:
                    FragmentNavigator.showAccountSwitcher(getActivity());
                    break;
                case R.id.image_button_profile_another_one_post_menu:
                    // A true tag means this view is already shown, so a repeat click does nothing.
                    // The cast requires the Boolean tags set in initViews.
                    if ((boolean) view.getTag()) return;
                    // Clearing first keeps items from the previous view out of the new one.
                    // Calling showX(false) only resets that button's tag and icon, while the
                    // single showX(true) call fills the adapter and may start a page load.
                    profileAdapter.clearPosts(nestedScroll);
                    showAllPosts(false);
                    showOnePosts(true);
                    showTagPosts(false);
                    break;
                case R.id.image_button_profile_another_all_post_menu:
                    if ((boolean) view.getTag()) return;
                    profileAdapter.clearPosts(nestedScroll);
                    showAllPosts(true);
                    showOnePosts(false);
                    showTagPosts(false);
                    break;
                case R.id.image_button_profile_another_tag_post_menu:
                    if ((boolean) view.getTag()) return;
                    profileAdapter.clearPosts(nestedScroll);
                    showAllPosts(false);
                    showOnePosts(false);
                    showTagPosts(true);
                    break;
                case R.id.image_button_profile_another_arrow_down:
                    getActivity().onBackPressed();
                    break;
                case R.id.user_profile_picture:
                    // With no story reel, tapping the picture opens the large photo, or the ad
                    // activity when MediaUtils.isAvailable returns false. With a reel, a menu lets
                    // the viewer choose between the story and the photo.
                    if (storyInfo == null) {
                        if (!MediaUtils.isAvailable())
                            FragmentNavigator.launchAdActivity(getActivity());
                        else
                            FragmentNavigator.openBigPhoto(getActivity(), user);
                    } else {
                        ProfessionalMenuDialog confirmDialog = new ProfessionalMenuDialog();
                        final AnimatedDialogFragment popup = new AnimatedDialogFragment();
                        popup.setPresenter(confirmDialog);
                        popup.setPosition(AnimatedDialogFragment.Position.BOTTOM);
                        popup.setGravity(Gravity.BOTTOM);
                        popup.setCancelable(true);
                        popup.setCancelableOnTouchOutside(true);
                        popup.setDuration(600);
                        confirmDialog.setSeeProfileStoryListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                                Bundle b = new Bundle();
                                // The story manager gets a one-entry list built from storyInfo, a
                                // start position of 0 and the profile story type.
                                b.putSerializable("stories", buildStoryList());
                                b.putInt("calledpos", 0);
                                b.putSerializable("type", StoryType.profile);
                                FragmentNavigator.openStoryManager(getActivity(), b);
                            }
                        });
                        confirmDialog.setSeeProfilePhotoListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                                if (!MediaUtils.isAvailable())
                                    FragmentNavigator.launchAdActivity(getActivity());
                                else
                                    FragmentNavigator.openBigPhoto(getActivity(), user);
                            }
                        });
                        confirmDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                            }
                        });
                        popup.show(getActivity().getFragmentManager(), "dialogf");
                    }
                    break;
                // Wired only on the own profile, where bindProfileData makes this button visible
                // and sets the listener.
                case R.id.image_button_profile_save_post_menu:
                    FragmentNavigator.openArchiveSaved(getActivity());
                    break;
                case R.id.button_profile_another_direct:
                    // The confirmation dialog is built for every direct-button click, but only the
                    // tag 4 branch sets its listeners and shows it.
                    SureDialog dialogFrag = new SureDialog();
                    final AnimatedDialogFragment dialog = new AnimatedDialogFragment();
                    dialog.setPresenter(dialogFrag);
                    dialog.setPosition(AnimatedDialogFragment.Position.SCALE);
                    dialog.setGravity(Gravity.CENTER);
                    dialog.setCancelable(true);
                    dialog.setCancelableOnTouchOutside(true);
                    dialog.setDuration(600);
                    // Branches on the tag set by the style methods. 1 and 2 only show a snackbar.
                    // 3 (follow) restyles the button, then calls fetchRelationship. 4 (outgoing
                    // request) asks for confirmation before restyling to follow. 5 (blocked)
                    // restyles to follow and calls unblockUser.
                    switch (Integer.valueOf("" + view.getTag())) {
                        case 1:
                            FragmentNavigator.showSnackbar(getActivity(), getActivity().getString(R.string.t_cant_edit_profile));
                            break;
                        case 2:
                            FragmentNavigator.showSnackbar(getActivity(), getActivity().getString(R.string.t_cant_send_irect));
                            break;
                        case 3:
                            // The choice uses the relationship loaded before the click. For a
                            // private account the button shows the outgoing-request state (tag 4);
                            // for a public one it shows the message state (tag 2).
                            if (relationship.getIsPrivate() != null && relationship.getIsPrivate())
                                styleOutgoingButton(directButton);
                            else
                                styleMessageButton(directButton);
                            fetchRelationship(getActivity(), user);
                            break;
                        case 4:
                            dialogFrag.setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialogFrag.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // After the request is withdrawn the button is follow again
                                    // (tag 3). fetchFollowState then replaces the relationship
                                    // and, for private accounts, clears the cached posts.
                                    styleFollowButton(directButton);
                                    fetchFollowState(getActivity(), user);
                                }
                            });
                            dialogFrag.setTitle(String.format(getActivity().getString(R.string.t_unfollow_pm), user.getUsername()));
                            dialogFrag.setRecipient(user);
                            dialog.show(getActivity().getFragmentManager(), "dialogf");
                            break;
                        case 5:
                            // The button shows follow as soon as unblock is sent. unblockUser
                            // later replaces relationship when the request succeeds.
                            styleFollowButton(directButton);
                            unblockUser(user);
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logException(logTag, "12", e);
        }
    }

    @Override
    public void initViews() {
        try {
            gridPosts = new ArrayList<>();
            tagPosts = new ArrayList<>();
            hasMoreGrid = true;
            hasMoreTags = true;
            // Inflated with no parent and attachToRoot false so that the adapter, not a layout,
            // places the header.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_header, null, false);
            usernameText = (TextView) rootView.findViewById(R.id.text_view_profile_username);
            anotherArrowDown = (ImageView) rootView.findViewById(R.id.image_button_profile_another_arrow_down);
            anotherArrowDown.setOnClickListener(this);
            archiveButton = (ImageButton) rootView.findViewById(R.id.image_button_profile_archive);
            discoverButton = (ImageButton) rootView.findViewById(R.id.image_button_discover_people);
            arrowDownButton = (ImageButton) rootView.findViewById(R.id.image_button_profile_arrow_down);
            optionButton = (ImageButton) rootView.findViewById(R.id.image_button_option);
            optionButton.setOnClickListener(this);
            progressBar = (ProgressBar) rootView.findViewById(R.id.comment_progress_profile);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_profile);
            swipeRefresh.setOnRefreshListener(this);
            headerLayout = rootView.findViewById(R.id.layout_profile_another_header);
            nestedScroll = (RecyclerView) rootView.findViewById(R.id.nested_scroll);
            profileAdapter = new ProfilePostsAdapter(v, spanCount);
            // The layout manager is set before the adapter is attached, so the first layout is
            // already the 3-column grid matching the initial all-posts tag.
            setGridLayout(true);
            nestedScroll.setAdapter(profileAdapter);
            postCountText = (TextView) v.findViewById(R.id.text_view_profile_another_post_numbers);
            followingCountText = (TextView) v.findViewById(R.id.text_view_profile_another_following_numbers);
            followerCountText = (TextView) v.findViewById(R.id.text_view_profile_another_follower_numbers);
            profilePicture = (CircleImageView) v.findViewById(R.id.user_profile_picture);
            directButton = (Button) v.findViewById(R.id.button_profile_another_direct);
            followingLayout = (LinearLayout) v.findViewById(R.id.layout_profile_another_following);
            followingButton = (ImageButton) v.findViewById(R.id.image_button_following);
            checkingFollowingButton = (ImageButton) v.findViewById(R.id.image_button_checking_following);
            suggestionsButton = (ImageButton) v.findViewById(R.id.image_button_suggestions);
            suggestionsLayout = v.findViewById(R.id.layout_profile_another_suggestions);
            suggestionsBackground = (ImageButton) v.findViewById(R.id.background_suggestions);
            suggestionsFrame = (FrameLayout) v.findViewById(R.id.layout_suggestions);
            lastSeenText = (TextView) v.findViewById(R.id.text_view_profile_another_dynamic_last_seen);
            bioText = (TextView) v.findViewById(R.id.text_view_profile_bio);
            followedByText = (TextView) v.findViewById(R.id.text_view_profile_followed_by);
            callText = (TextView) v.findViewById(R.id.text_view_profile_another_call);
            line4 = v.findViewById(R.id.view_profile_another_line_4);
            emailText = (TextView) v.findViewById(R.id.text_view_profile_another_email);
            line5 = v.findViewById(R.id.view_profile_another_line_5);
            directionText = (TextView) v.findViewById(R.id.text_view_profile_another_direction);
            allPostsMenu = (ImageButton) v.findViewById(R.id.image_button_profile_another_all_post_menu);
            // Starts in the all-posts grid: its tag is true and the other two are false. onClick
            // and onLoadMore cast these tags straight to boolean.
            allPostsMenu.setTag(true);
            allPostsMenu.setOnClickListener(this);
            onePostMenu = (ImageButton) v.findViewById(R.id.image_button_profile_another_one_post_menu);
            onePostMenu.setTag(false);
            onePostMenu.setOnClickListener(this);
            tagPostsMenu = (ImageButton) v.findViewById(R.id.image_button_profile_another_tag_post_menu);
            tagPostsMenu.setTag(false);
            tagPostsMenu.setOnClickListener(this);
            secondUsernameText = (TextView) v.findViewById(R.id.second_username);
            emptyPostsLayout = (ViewGroup) v.findViewById(R.id.layout_profile_post_empty);
            emptyTagLayout = (ViewGroup) v.findViewById(R.id.layout_profile_tag_post_empty);
            emptyTagOtherLayout = (ViewGroup) v.findViewById(R.id.layout_profile_tag_post_empty_other);
            privateLayout = (ViewGroup) v.findViewById(R.id.layout_profile_private);
            emptyPostsOtherLayout = (ViewGroup) v.findViewById(R.id.layout_profile_post_empty_for_other_people);
            linkText = (TextView) v.findViewById(R.id.text_view_profile_link);
            // Hidden until bindProfileData finds a non-empty external URL.
            linkText.setVisibility(View.GONE);
            suggestedProgress = (ProgressBar) v.findViewById(R.id.suggested_progress);
            suggestedRecycle = (RecyclerView) v.findViewById(R.id.suggested_recycle);
            // Suggested users scroll sideways in a horizontal list inside the header.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            suggestedRecycle.setLayoutManager(linearLayoutManager);
            suggestedAdapter = new SuggestedUsersAdapter();
            suggestedRecycle.setAdapter(suggestedAdapter);
            savePostMenu = (ImageButton) v.findViewById(R.id.image_button_profile_save_post_menu);
            storyAddButton = (ImageButton) v.findViewById(R.id.image_button_story_film_you_add);
            storyAddLayout = v.findViewById(R.id.layout_story_film_you_add);
            nestedScroll.addOnScrollListener(new InfiniteScrollListener(4) {
                @Override
                public void onLoadMore() {
                    // Setting the has-more flag to false before starting the request stops
                    // repeated scroll events from firing duplicate page loads. The load's success
                    // handler sets it back to true when the server reports more items, and a
                    // failed later page sets it back too.
                    if (hasMoreGrid && !(boolean) tagPostsMenu.getTag()) {
                        hasMoreGrid = false;
                        // The all-posts tag tells loadGridPosts whether the page is meant for the
                        // grid (true) or the list (false). The loader compares this with the tags
                        // when the page arrives.
                        boolean grid = (boolean) allPostsMenu.getTag();
                        loadGridPosts(grid);
                    } else if (hasMoreTags && (boolean) tagPostsMenu.getTag()) {
                        hasMoreTags = false;
                        loadTagPosts();
                    }
                }

                @Override
                public void onPositionChanged(int currentPosition, int previousPosition) {
                    // Only the list view plays its posts, so the active post moves with scrolling
                    // only while the one-post tag is true.
                    if ((boolean) onePostMenu.getTag())
                        refreshSelection(currentPosition, previousPosition);
                }

                @Override
                public void onTopStateChanged(boolean top) {
                    // Pull-to-refresh is enabled only when the list is at its top, so a downward
                    // drag in the middle of the list scrolls instead of reloading.
                    if (top)
                        swipeRefresh.setEnabled(true);
                    else
                        swipeRefresh.setEnabled(false);
                }
            });

        } catch (Exception e) {
            Logger.logException(logTag, "1", e);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe down does the same full reset as reload.
        reload();
    }

    /**
     * Moves the active post: the view at previousPosition is paused and the one at nextPosition is
     * resumed. Both calls pass a null fragment, unlike onPause and onResume.
     */
    private void refreshSelection(int nextPosition, int previousPosition) {
        selectedPosition = nextPosition;
        RecyclerView.ViewHolder previousHolder = nestedScroll.findViewHolderForAdapterPosition(previousPosition);
        if (previousHolder instanceof ProfilePostsAdapter.PostViewHolder)
            ((ProfilePostsAdapter.PostViewHolder) previousHolder).getPostView().onPause(null);
        RecyclerView.ViewHolder nextHolder = nestedScroll.findViewHolderForAdapterPosition(nextPosition);
        if (nextHolder instanceof ProfilePostsAdapter.PostViewHolder)
            ((ProfilePostsAdapter.PostViewHolder) nextHolder).getPostView().onResume(null);
    }

    private void bindProfileData() {
        // ownProfile compares the loaded user's id with the session user's id; the result decides
        // the button, the menus and the empty-state text.
        try {
            ownProfile = user.getId().equals(AppGlobals.session.getUserId());
            usernameText.setText(user.getUsername());
            // The second name line is hidden when there is no full name; otherwise it shows the
            // full name.
            if (user.getFullName() == null)
                secondUsernameText.setVisibility(View.GONE);
            else
                secondUsernameText.setText((user.getFullName() == null) ? user.getUsername() : user.getFullName());

            MediaUtils.loadImage(getActivity(), profilePicture, user.getProfilePicUrl());
            profilePicture.setOnClickListener(this);

            if (user.getBiography() == null || user.getBiography().isEmpty())
                bioText.setVisibility(View.GONE);
            else
                bioText.setText(user.getBiography());
            // The "followed by" line needs its text, the usernames and the ids; if any of them is
            // missing, it is hidden.
            if (user.getFollowedByText() == null || user.getFollowedByText().isEmpty() || user.getFollowedByUsernames() == null || user.getFollowedByIds() == null)
                followedByText.setVisibility(View.GONE);
            else
                MediaUtils.setClickableTextWithNames(getActivity(), user.getFollowedByText(), followedByText, user.getFollowedByUsernames(),
                        user.getFollowedByIds());
            String fC, fE, mP;
            fC = user.getFollowerCount() + " ";
            fE = user.getFollowingCount() + " ";
            mP = user.getMediaCount() + " ";
            followerCountText.setText(fC);
            followerCountText.setOnClickListener(this);
            followingCountText.setText(fE);
            followingCountText.setOnClickListener(this);
            postCountText.setText(mP);

            // Suggestions show only when the server flag is true. They start closed: the
            // background is invisible and the button tag is 2.
            if (user.getHasSuggestions() != null && user.getHasSuggestions()) {
                suggestionsLayout.setVisibility(View.VISIBLE);
                suggestionsBackground.setVisibility(View.INVISIBLE);
                resetSuggestionsButton(suggestionsButton);
            } else
                suggestionsLayout.setVisibility(View.GONE);

            if (user.getExternalUrl() != null && !user.getExternalUrl().isEmpty()) {
                linkText.setVisibility(View.VISIBLE);
                linkText.setText(user.getExternalUrl());
                linkText.setOnClickListener(this);
            } else
                linkText.setVisibility(View.GONE);

            headerLayout.setVisibility(View.VISIBLE);
            nestedScroll.setVisibility(View.VISIBLE);

            // Must be non-null here, because loadProfile sets the friendship status on the user
            // before calling this method.
            relationship = user.getFriendshipStatus();

            boolean isBlocked = (relationship.getBlocking() != null && relationship.getBlocking());
            boolean isFollowed = (relationship.getFollowing() != null && relationship.getFollowing());
            boolean isOutgoing = (relationship.getOutgoingRequest() != null && relationship.getOutgoingRequest());
            boolean isPrivate = (relationship.getIsPrivate() != null && relationship.getIsPrivate());

            // Checked in priority order: own profile, blocked, outgoing request, following, none.
            // For example, a private account that the viewer does not follow gets the follow
            // button and the lock, then returns. That skips the story tray and the post loading; a
            // private account the viewer follows falls through and loads posts.
            if (ownProfile) {
                arrowDownButton.setVisibility(View.VISIBLE);
                arrowDownButton.setOnClickListener(this);
                savePostMenu.setVisibility(View.VISIBLE);
                savePostMenu.setOnClickListener(this);
                anotherArrowDown.setVisibility(View.GONE);
                storyAddButton.setVisibility(View.VISIBLE);
                suggestionsLayout.setVisibility(View.GONE);
                followingLayout.setVisibility(View.GONE);
                directButton.setText(R.string.btn_string_edit_profile);
                directButton.setTag(1);
                directButton.setOnClickListener(this);
            } else if (isBlocked)
                styleUnblockButton(directButton);
            else if (isOutgoing) {
                styleOutgoingButton(directButton);
                if (isPrivate && !ownProfile) {
                    lockProfileClicks();
                    return;
                }
            } else if (isFollowed)
                styleMessageButton(directButton);
            else {
                styleFollowButton(directButton);
                if (isPrivate && !ownProfile) {
                    lockProfileClicks();
                    return;
                }
            }
            // A blocked user's story tray is not requested.
            if (!isBlocked)
                loadStoryTray();
            // Every successful bind starts in the grid view. showAllPosts(true) then fills the
            // grid from the cache or loads the first page.
            allPostsMenu.setTag(true);
            onePostMenu.setTag(false);
            tagPostsMenu.setTag(false);
            showAllPosts(true);
        } catch (Exception e) {
            Logger.logException(logTag, "3", e);
        }
    }

    private void loadStoryTray() {
        // The reel is saved to AppGlobals.store only when the viewer follows the user, and the
        // reel is returned either way.
        AppGlobals.runInBackground(new BackgroundTask<StoryMedia>("ProfileFragmentContent getStoryTray ") {
            @Override
            public StoryMedia doInBackground() throws Exception {
                StoryMedia story = AppGlobals.session.storyApi.getUserStory(user.getId());
                boolean isFollowed = user.getFriendshipStatus().getFollowing() != null && user.getFriendshipStatus().getFollowing();
                if (story.getReel() != null && isFollowed)
                    AppGlobals.store.saveStoryReel(user.getId(), user.getUsername(), story.getReel());
                return story;
            }

            @Override
            public void onSuccess(StoryMedia result) {
                storyInfo = result.getReel();
                if (storyInfo == null)
                    return;
                // The ring is pink when the newest reel item is newer than the last seen one, and
                // grey otherwise. For example, seen 100 and latest "150" gives pink. When both are
                // missing, 0 is compared with 0 and the ring is grey.
                Double latestSeen = (storyInfo.getSeen() == null) ? 0.0 : storyInfo.getSeen().doubleValue();
                Double latestItem = Double.valueOf((storyInfo.getLatestReelMedia() == null) ? "0" : storyInfo.getLatestReelMedia());
                if (latestItem > latestSeen)
                    profilePicture.setBackgroundResource(R.drawable.border_pink_story);
                else
                    profilePicture.setBackgroundResource(R.drawable.border_grey_story);
            }

            @Override
            public void onError(Exception ex) throws Exception {
                // Shows an error dialog; storyInfo keeps its previous value.
                FragmentNavigator.showErrorDialog(getActivity(), ex);
            }
        });
    }

    private void setGridLayout(boolean isFour) {
        // true gives a vertical 3-column grid in which any item of view type 0 spans the whole
        // row. false gives a plain vertical list, one post per row.
        RecyclerView.LayoutManager layoutManager;
        if (isFour) {
            layoutManager = new GridLayoutManager(getActivity(), spanCount);
            ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the header (view type 0) spans the whole row
                    return (profileAdapter.getItemViewType(position) == 0) ? spanCount : 1;
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        }
        nestedScroll.setLayoutManager(layoutManager);
    }

    private void showAllPosts(boolean f_n) {
        // With f_n false only the tag and the icon change; the adapter is left as it is.
        allPostsMenu.setTag(f_n);
        if (f_n) {
            hideEmptyStates();
            allPostsMenu.setImageResource(R.drawable.ic_apps_blue_24dp);
            // A locked profile shows the private notice instead of posts, whatever the cached
            // data.
            if (profileLocked)
                lockProfileClicks();
            else {
                // A media count of exactly 0 shows the empty-posts state (the own or the other
                // version) and returns before any load. A null count goes on to load.
                if (user.getMediaCount() != null && user.getMediaCount() == 0) {
                    showContentState(ownProfile, true);
                    return;
                }
                // A null span count means the adapter was left in list mode. The adapter is
                // detached, set back to 3 columns, attached again under a grid manager and
                // refilled from the cache.
                if (profileAdapter.getSpanCount() == null) {
                    nestedScroll.removeAllViews();
                    nestedScroll.setAdapter(null);
                    profileAdapter.setSpanCount(3);
                    setGridLayout(true);
                    nestedScroll.setAdapter(profileAdapter);
                    profileAdapter.addPosts(gridPosts, true);
                } else {
                    // An item count of 1 or less means only the header is left, so the cache is
                    // added back if it holds anything.
                    if (profileAdapter.getItemCount() <= 1 && gridPosts.size() != 0)
                        profileAdapter.addPosts(gridPosts, true);
                }
                // Loads the next page or, with a null cursor, the first one. loadGridPosts(true)
                // marks the page as meant for the grid.
                if (hasMoreGrid)
                    loadGridPosts(true);
            }
        } else {
            allPostsMenu.setImageResource(R.drawable.ic_apps_black_24dp);
        }
    }

    private void showOnePosts(boolean f_n) {
        onePostMenu.setTag(f_n);
        if (f_n) {
            hideEmptyStates();
            onePostMenu.setImageResource(R.drawable.ic_format_list_bulleted_blue_24dp);
            if (profileLocked)
                lockProfileClicks();
            else {
                // Same empty check as the grid: a media count of 0 shows the empty-posts state
                // instead of a list.
                if (user.getMediaCount() != null && user.getMediaCount() == 0) {
                    showContentState(ownProfile, true);
                    return;
                }
                // A non-null span count means the adapter is in grid mode. It is rebuilt with a
                // null span count under a linear manager, and the list shows the same cached grid
                // posts one per row.
                if (profileAdapter.getSpanCount() != null) {
                    profileAdapter.clearPosts(nestedScroll);
                    nestedScroll.setAdapter(null);
                    profileAdapter.setSpanCount((Integer) null);
                    setGridLayout(false);
                    nestedScroll.setAdapter(profileAdapter);
                    profileAdapter.addPosts(gridPosts, true);
                } else {
                    if (profileAdapter.getItemCount() <= 1 && gridPosts.size() != 0)
                        profileAdapter.addPosts(gridPosts, true);
                }
                // The page is requested with false, so it is appended only if the list view is
                // still active when it arrives.
                if (hasMoreGrid)
                    loadGridPosts(false);
            }
        } else {
            onePostMenu.setImageResource(R.drawable.ic_format_list_bulleted_black_24dp);
        }
    }

    private void showTagPosts(boolean f_n) {
        // The own empty-posts notice is hidden on every call, even when the tagged view is being
        // turned off.
        emptyPostsLayout.setVisibility(View.GONE);
        tagPostsMenu.setTag(f_n);
        if (f_n) {
            hideEmptyStates();
            tagPostsMenu.setImageResource(R.drawable.ic_assignment_ind_blue_24dp);
            if (profileLocked)
                lockProfileClicks();
            else {
                // A usertag count of 0 shows the empty-tag state; a null count goes on to load.
                if (user.getUsertagsCount() != null && user.getUsertagsCount() == 0) {
                    showContentState(ownProfile, false);
                    return;
                }
                // The tagged view is always a grid, so a list-mode adapter is converted back to 3
                // columns before tagPosts is added.
                if (profileAdapter.getSpanCount() == null) {
                    nestedScroll.removeAllViews();
                    nestedScroll.setAdapter(null);
                    profileAdapter.setSpanCount(3);
                    setGridLayout(true);
                    nestedScroll.setAdapter(profileAdapter);
                    profileAdapter.addPosts(tagPosts, true);
                } else {
                    if (profileAdapter.getItemCount() <= 1 && tagPosts.size() != 0)
                        profileAdapter.addPosts(tagPosts, true);
                }
                if (hasMoreTags)
                    loadTagPosts();
            }
        } else {
            tagPostsMenu.setImageResource(R.drawable.ic_assignment_ind_black_24dp);
        }
    }

    /**
     * Hides all five state layouts so the new view starts with none of them shown.
     */
    private void hideEmptyStates() {
        emptyPostsLayout.setVisibility(View.GONE);
        emptyTagLayout.setVisibility(View.GONE);
        emptyTagOtherLayout.setVisibility(View.GONE);
        emptyPostsOtherLayout.setVisibility(View.GONE);
        privateLayout.setVisibility(View.GONE);
    }

    /**
     * The Boolean argument has three meanings: null shows the private notice, true shows the
     * empty-posts notice and false shows the empty-tag notice. isOwn picks the version meant for
     * the profile's owner or for other viewers; it is ignored when the argument is null.
     */
    private void showContentState(boolean isOwn, Boolean postsLayout) {
        if (postsLayout == null) {
            emptyPostsLayout.setVisibility(View.GONE);
            emptyTagLayout.setVisibility(View.GONE);
            emptyTagOtherLayout.setVisibility(View.GONE);
            emptyPostsOtherLayout.setVisibility(View.GONE);
            privateLayout.setVisibility(View.VISIBLE);
        } else if (postsLayout) {
            privateLayout.setVisibility(View.GONE);
            emptyTagLayout.setVisibility(View.GONE);
            emptyTagOtherLayout.setVisibility(View.GONE);
            if (isOwn) {
                emptyPostsOtherLayout.setVisibility(View.GONE);
                emptyPostsLayout.setVisibility(View.VISIBLE);
            } else {
                emptyPostsLayout.setVisibility(View.GONE);
                emptyPostsOtherLayout.setVisibility(View.VISIBLE);
            }
        } else {
            privateLayout.setVisibility(View.GONE);
            emptyPostsLayout.setVisibility(View.GONE);
            emptyPostsOtherLayout.setVisibility(View.GONE);
            if (isOwn) {
                emptyTagLayout.setVisibility(View.VISIBLE);
                emptyTagOtherLayout.setVisibility(View.GONE);
            } else {
                emptyTagLayout.setVisibility(View.GONE);
                emptyTagOtherLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private ArrayList<StoryTray> buildStoryList() {
        // Builds a one-entry tray for the story manager. Reel fields are copied from storyInfo,
        // and the user is set to this profile's user. storyInfo must be non-null; it is called
        // only from the menu shown when a reel exists.
        ArrayList<StoryTray> list = new ArrayList<StoryTray>();
        StoryTray myTrayItem = new StoryTray(null);
        myTrayItem.setSeen(storyInfo.getSeen());
        myTrayItem.setUser(user);
        myTrayItem.setCanReply(storyInfo.getCanReply());
        myTrayItem.setCanReshare(storyInfo.getCanReshare());
        myTrayItem.setExpiringAt(storyInfo.getExpiringAt());
        myTrayItem.setId(storyInfo.getId());
        myTrayItem.setLocation(storyInfo.getLocation());
        myTrayItem.setLatestReelMedia(storyInfo.getLatestReelMedia());
        myTrayItem.setItems(storyInfo.getItems());
        list.add(myTrayItem);
        return list;
    }

    private void styleOutgoingButton(Button btn) {
        // Outgoing-request state: dark text on the following style, following buttons hidden, tag
        // 4.
        btn.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.material_grey_900));
        followingLayout.setVisibility(View.GONE);
        btn.setBackgroundResource(R.drawable.following_button_style);
        btn.setText(R.string.t_outgoing);
        btn.setTag(4);
        btn.setOnClickListener(this);
    }

    private void styleMessageButton(Button btn) {
        // Message state: the following buttons are shown and wired so the viewer can unfollow, tag
        // 2. Errors are logged with "9".
        try {
            btn.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.material_grey_900));
            btn.setBackgroundResource(R.drawable.style_white_button);
            followingLayout.setVisibility(View.VISIBLE);
            followingButton.setOnClickListener(this);
            checkingFollowingButton.setOnClickListener(this);
            btn.setText(R.string.t_send_message);
            btn.setTag(2);
            btn.setOnClickListener(this);
        } catch (Exception e) {
            Logger.logException(logTag, "9", e);
        }
    }

    private void styleFollowButton(Button btn) {
        // Follow state: purple button with white text, following buttons hidden, tag 3.
        try {
            followingLayout.setVisibility(View.GONE);
            btn.setBackgroundResource(R.drawable.style_purple_button);
            btn.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.material_light_white));
            btn.setText(R.string.t_follow);
            btn.setTag(3);
            btn.setOnClickListener(this);
        } catch (Exception e) {
            Logger.logException(logTag, "8", e);
        }
    }

    private void styleUnblockButton(Button btn) {
        // Blocked state: red button, tag 5. followingLayout keeps whatever visibility it had.
        btn.setBackgroundResource(R.drawable.style_red_button);
        btn.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.material_light_white));
        btn.setText(R.string.unblock);
        btn.setTag(5);
        btn.setOnClickListener(this);
    }

    private void setSuggestionsVisible(boolean visible) {
        // Shows or hides the background and the list frame together. The background goes INVISIBLE
        // rather than GONE, so it keeps its space.
        try {
            if (visible) {
                suggestionsBackground.setVisibility(View.VISIBLE);
                suggestionsFrame.setVisibility(View.VISIBLE);
            } else {
                suggestionsBackground.setVisibility(View.INVISIBLE);
                suggestionsFrame.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logException(logTag, "6", e);
        }
    }

    private void styleSuggestionsButton(final ImageButton btn) {
        // Opens the suggestions panel and sets the tag to 1 so the next click closes it. The first
        // open fetches users and shows the panel when they arrive. Later opens reuse the adapter's
        // users without a new request.
        try {

            btn.setBackgroundResource(R.drawable.style_white_button_clicked);
            btn.setTag(1);
            btn.setOnClickListener(this);

            if (suggestedAdapter.getItemCount() == 0) {
                // While loading, the button shows the white button drawable with the progress
                // spinner. Both success and error put the drop-down arrow back.
                suggestionsButton.setImageResource(R.drawable.style_white_button);
                suggestedProgress.setVisibility(View.VISIBLE);
                AppGlobals.runInBackground(new BackgroundTask<SuggestedUsersResponse>("ProfileFragmentContent setSuggestedStyle  ") {
                    @Override
                    public SuggestedUsersResponse doInBackground() throws Exception {
                        return AppGlobals.session.friendships.getSuggestedUsers(user.getId());
                    }

                    @Override
                    public void onSuccess(SuggestedUsersResponse result) {
                        suggestionsButton.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                        suggestedProgress.setVisibility(View.INVISIBLE);
                        suggestedAdapter.setUsers(result.getUsers());
                        setSuggestionsVisible(true);
                    }

                    @Override
                    public void onError(Exception ex) throws Exception {
                        // On failure the spinner is hidden and the panel stays closed. The button
                        // keeps tag 1.
                        suggestionsButton.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                        suggestedProgress.setVisibility(View.INVISIBLE);
                    }
                });

            } else
                setSuggestionsVisible(true);
        } catch (Exception e) {
            Logger.logException(logTag, "5", e);
        }
    }

    private void resetSuggestionsButton(ImageButton btn) {
        // Closes the panel and sets tag 2 so the next click reopens it. Fetched users stay in the
        // adapter.
        try {
            btn.setBackgroundResource(R.drawable.style_white_button);
            btn.setTag(2);
            btn.setOnClickListener(this);
            setSuggestionsVisible(false);
        } catch (Exception e) {
            Logger.logException(logTag, "7", e);
        }
    }

    /**
     * Marks the profile as locked, disables the follower and following lists and shows the private
     * notice. Only reload sets profileLocked back to false, so view switches before then keep
     * showing the lock.
     */
    private void lockProfileClicks() {
        // Set before the try, so the profile counts as locked even if a view update below throws.
        profileLocked = true;
        try {
            followerCountText.setOnClickListener(null);
            followingCountText.setOnClickListener(null);
            showContentState(ownProfile, null);
        } catch (Exception e) {
            Logger.logException(logTag, "4", e);
        }
    }

    private void loadProfile() {
        // Header and list are hidden and the spinner shown until the three steps below finish or
        // one fails.
        try {
            headerLayout.setVisibility(View.GONE);
            nestedScroll.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            AppGlobals.runInBackground(new BackgroundTask<UserInfoResponse>("ProfileFragmentContent First ") {
                @Override
                public UserInfoResponse doInBackground() throws Exception {
                    // A user passed in with only a username is looked up by name; otherwise by id.
                    if (user.getId() == null)
                        return AppGlobals.session.friendships.getUserByName(user.getUsername());
                    return AppGlobals.session.friendships.getUserInfo(user.getId());
                }

                @Override
                public void onSuccess(final UserInfoResponse result) {
                    // profiles listed in the filter table are not shown
                    RalranoQuery query = new RalranoQuery("ProfileFilter");
                    // Any matching row blocks the profile. A failed query logs a warning and lets
                    // the profile through.
                    query.whereEqualTo("username", result.getUser().getUsername());
                    query.findInBackground(new RalranoCallBack<List<RalranoObject>>() {
                        @Override
                        public void onResponse(RalranoResponse<List<RalranoObject>> response) {
                            boolean allowed = true;
                            if (response.isSuccessful()) {
                                if (response.body().size() > 0)
                                    allowed = false;
                            } else
                                Logger.logWarning("hereee", " checkUserOnRalrano  + " + response.message());
                            // When a row matches, no further request is made; the spinner and the
                            // refresh indicator are left as they are.
                            if (allowed) {
                                AppGlobals.runInBackground(new BackgroundTask<FriendshipStatusResponse>("ProfileFragmentContent  Second ") {
                                    @Override
                                    public FriendshipStatusResponse doInBackground() throws Exception {
                                        // The friendship is fetched for the id of the user just
                                        // loaded, not the passed-in one, which may have had no id.
                                        return AppGlobals.session.friendships.getFriendship(result.getUser().getId());
                                    }

                                    @Override
                                    public void onSuccess(FriendshipStatusResponse friendship) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        // The status is attached before the user field is
                                        // replaced, because bindProfileData reads it from user.
                                        result.getUser().setFriendshipStatus(friendship.getFriendship());
                                        // From here on, every request uses this server copy of the
                                        // user and its id.
                                        user = result.getUser();
                                        bindProfileData();
                                    }

                                    @Override
                                    public void onError(Exception ex) throws Exception {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        FragmentNavigator.showErrorDialog(getActivity(), ex);
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception ex) throws Exception {
                    // A failed first step hides the spinner, stops the refresh indicator and shows
                    // the error; the header stays hidden.
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                    FragmentNavigator.showErrorDialog(getActivity(), ex);
                }
            });
        } catch (Exception e) {
            Logger.logException(logTag, "2", e);
        }
    }

    private void loadGridPosts(final boolean isFour) {
        // The page is requested with the current time and gridCursor; a null cursor asks for the
        // first page.
        AppGlobals.runInBackground(new BackgroundTask<UserFeedResponse>("ProfileFragmentContent loadGridProfile ") {
            @Override
            public UserFeedResponse doInBackground() throws Exception {
                return AppGlobals.session.feedApi.getUserFeed(user.getId(), System.currentTimeMillis(), gridCursor);
            }

            @Override
            public void onSuccess(UserFeedResponse result) {
                ArrayList<FeedItem> comingItems = new ArrayList<FeedItem>();
                for (FeedItem item : result.getItems()) {
                    // Drops items without an id, without both image and video versions, without a
                    // time, or without a user, username or picture. This keeps incomplete items
                    // out of the adapter.
                    if (item == null || item.getId() == null || (item.getVideoVersions() == null &&
                            item.getImageVersions() == null) || item.getTakenAt() == null || item.getId() == null || item.getUser() == null
                            || item.getUser().getUsername() == null || item.getUser().getProfilePicUrl() == null)
                        continue;
                    /** remove duplicate data */
                    if (!gridPosts.contains(item))
                        comingItems.add(item);
                }
                // New items are cached even if no view will show them now, so a later view switch
                // can show them without refetching.
                gridPosts.addAll(comingItems);
                // Makes sure the adapter's layout matches the view the page was meant for. If
                // neither grid nor list is active, the page only moves the cursor. Other mixes,
                // such as a list page arriving while the grid shows, append to the current layout.
                if ((boolean) allPostsMenu.getTag() && isFour) {
                    if (profileAdapter.getSpanCount() == null) {
                        profileAdapter.clearPosts(nestedScroll);
                        nestedScroll.setAdapter(null);
                        profileAdapter.setSpanCount(3);
                        setGridLayout(true);
                        nestedScroll.setAdapter(profileAdapter);
                    }
                } else if ((boolean) onePostMenu.getTag() && !isFour) {
                    if (profileAdapter.getSpanCount() != null) {
                        profileAdapter.clearPosts(nestedScroll);
                        nestedScroll.setAdapter(null);
                        profileAdapter.setSpanCount((Integer) null);
                        setGridLayout(false);
                        nestedScroll.setAdapter(profileAdapter);
                    }
                } else if (!(boolean) allPostsMenu.getTag() && !(boolean) onePostMenu.getTag()) {
                    // Stores the paging state without touching the adapter. For example,
                    // moreAvailable false gives hasMoreGrid false and a null cursor.
                    hasMoreGrid = result.getMoreAvailable() != null && result.getMoreAvailable();
                    gridCursor = hasMoreGrid ? result.getNextMaxId() : null;
                    return;
                }
                // The flag passed to addPosts is true for the first page (cursor still null) and
                // false for later pages.
                if (gridCursor == null) {
                    profileAdapter.addPosts(comingItems, true);
                } else {
                    profileAdapter.addPosts(comingItems, false);
                }
                // A null moreAvailable counts as false, so paging stops and the cursor resets to
                // null.
                if (result.getMoreAvailable() != null && result.getMoreAvailable()) {
                    gridCursor = result.getNextMaxId();
                    hasMoreGrid = true;
                } else {
                    gridCursor = null;
                    hasMoreGrid = false;
                }
            }

            @Override
            public void onError(Exception ex) throws Exception {
                // Only a failed later page sets hasMoreGrid back to true. A failed first page
                // leaves it false, so scrolling will not retry; a view switch or reload still can.
                if (gridCursor != null) hasMoreGrid = true;
                FragmentNavigator.showErrorDialog(getActivity(), ex);
            }
        });
    }

    private void loadTagPosts() {
        // Same paging scheme as loadGridPosts, driven by tagCursor and hasMoreTags and cached in
        // tagPosts.
        AppGlobals.runInBackground(new BackgroundTask<UsertagsResponse>("ProfileFragmentContent loadTagProfile ") {
            @Override
            public UsertagsResponse doInBackground() throws Exception {
                return AppGlobals.session.searchApi.getUserTags(user.getId(), tagCursor);
            }

            @Override
            public void onSuccess(UsertagsResponse result) {
                ArrayList<FeedItem> comingItems = new ArrayList<FeedItem>();
                for (FeedItem item : result.getItems()) {
                    // Applies the same completeness filter as the grid loader.
                    if (item == null || item.getId() == null || (item.getVideoVersions() == null &&
                            item.getImageVersions() == null) || item.getTakenAt() == null || item.getId() == null || item.getUser() == null
                            || item.getUser().getUsername() == null || item.getUser().getProfilePicUrl() == null)
                        continue;
                    /** remove duplicate data */
                    if (!tagPosts.contains(item))
                        comingItems.add(item);
                }
                tagPosts.addAll(comingItems);
                // Tagged items are stored even if the user has switched away, but they are only
                // shown while the tag view is active. The cursor advances either way.
                if (!(boolean) tagPostsMenu.getTag()) {
                    hasMoreTags = result.getMoreAvailable() != null && result.getMoreAvailable();
                    tagCursor = hasMoreTags ? result.getNextMaxId() : null;
                    return;
                }
                // A null tagCursor means this was the first tagged page, so addPosts gets true.
                if (tagCursor == null) {
                    profileAdapter.addPosts(comingItems, true);
                } else
                    profileAdapter.addPosts(comingItems, false);

                if (result.getMoreAvailable() != null && result.getMoreAvailable()) {
                    tagCursor = result.getNextMaxId();
                    hasMoreTags = true;
                } else {
                    tagCursor = null;
                    hasMoreTags = false;
                }
            }

            @Override
            public void onError(Exception ex) throws Exception {
                // Like the grid loader, only a failed later tagged page allows another try from
                // scrolling.
                if (tagCursor != null) hasMoreTags = true;
                FragmentNavigator.showErrorDialog(getContext(), ex);
            }
        });
    }

    private void resetPosts() {
        // Runs only when the new status is private. It drops the adapter's posts and the grid
        // cache and restarts grid paging at the first page. Tagged posts and their cursor are
        // kept.
        boolean isPrivate = (relationship.getIsPrivate() != null && relationship.getIsPrivate());
        if (isPrivate) {
            profileAdapter.clearPosts(nestedScroll);
            gridPosts.clear();
            hasMoreGrid = true;
            gridCursor = null;
            selectedPosition = 0;
        }
    }

    private void fetchFollowState(final Context context, final DirectUser u) {
        try {
            // Runs on its own top-priority thread. An error, a response that is not ok, or a null
            // friendship all leave relationship unchanged.
            Thread t = new Thread(new MediaInfoTask(logTag, u.getId()) {
                @Override
                public void onMediaInfo(Exception error, MediaInfo response) {
                    if (error != null)
                        return;
                    if (!response.isOk()) return;
                    if (response.getFriendship() == null)
                        return;
                    // The new status is stored before resetPosts, because resetPosts reads its
                    // private flag.
                    relationship = response.getFriendship();
                    resetPosts();
                    u.setFriendshipStatus(relationship);
                    MediaUtils.playComment(context, u);
                }
            });

            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        } catch (Exception e) {
            Logger.logException(logTag, "11", e);
        }
    }

    private void fetchRelationship(final Context context, final DirectUser u) {
        try {
            // Like fetchFollowState but without resetPosts, so cached posts stay when the account
            // becomes followed or requested.
            Thread t = new Thread(new NetworkTask(logTag, u.getId()) {
                @Override
                public void onResult(Exception error, NetworkResult response) {
                    if (error != null)
                        return;
                    if (!response.isOk()) return;
                    if (response.getFriendship() == null)
                        return;
                    relationship = response.getFriendship();
                    u.setFriendshipStatus(relationship);
                    MediaUtils.handleCommentClick(context, u);
                }
            });

            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        } catch (Exception e) {
            Logger.logException(logTag, "10", e);
        }
    }

    private void blockUser(final String uid) {
        // Blocks on a background task. On success the block response's friendship replaces
        // relationship, cached posts are reset for private accounts, and the user's status is
        // updated.
        AppGlobals.runInBackground(new BackgroundTask<BlockResponse>("ProfileFragmentContent block ") {
            @Override
            public BlockResponse doInBackground() throws Exception {
                return AppGlobals.session.friendships.blockUser(uid);
            }

            @Override
            public void onSuccess(BlockResponse result) {
                relationship = result.getFriendship();
                resetPosts();
                user.setFriendshipStatus(relationship);
                MediaUtils.handleCommentClick(getActivity(), user);
            }

            @Override
            public void onError(Exception ex) throws Exception {
                FragmentNavigator.showErrorDialog(getContext(), ex);
            }
        });
    }

    private void unblockUser(final DirectUser u) {
        // On success only the fragment's relationship is replaced and resetPosts applied. On
        // failure an error dialog is shown while the button keeps the follow style set in onClick.
        AppGlobals.runInBackground(new BackgroundTask<ProfileSearchResponse>("ProfileFragmentContent  unblock ") {
            @Override
            public ProfileSearchResponse doInBackground() throws Exception {
                return AppGlobals.session.friendships.unblock(u.getId());
            }

            @Override
            public void onSuccess(ProfileSearchResponse result) {
                relationship = result.getFriendship();
                resetPosts();
            }

            @Override
            public void onError(Exception ex) throws Exception {
                FragmentNavigator.showErrorDialog(getContext(), ex);
            }
        });
    }
}
