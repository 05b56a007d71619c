/*
 * Gathers the app's screen changes behind static calls that take the calling Activity or Context.
 * Most methods build a fragment and pack their inputs into a Bundle under string keys that the
 * fragment reads back. They then replace whatever fills android.R.id.content and push that change
 * on the back stack, so Back returns to the previous screen. A second group adds or re-shows tab
 * fragments inside R.id.layout_home_frame, found again by tag, and a third starts other activities
 * through Intents. The rest show dialogs, popups, snackbars and notifications, or change the
 * keyboard and full-screen state, reading shared values such as the screen ratio, session and
 * store from AppGlobals.
 */
package ir.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.DirectShareAdapter;
import app.core.AppGlobals;
import app.core.Caption;
import app.core.Collection;
import app.core.DirectThread;
import app.core.FeedItem;
import app.core.Hashtag;
import app.core.Logger;
import app.core.MediaUtils;
import app.core.PermissionHelper;
import app.core.SearchItem;
import app.core.DirectUser;
import ir.a.CollectionAction;
import ir.a.PickerType;
import ir.a.UserListType;
import ir.dalnera.exceptions.ApiException;
import ir.dalnera.exceptions.InstagramException;
import ir.elrelio.AdActivity;
import ir.elrelio.DirectThreadActivity;
import ir.elrelio.LaunchActivity;
import ir.elrelio.LoginActivity;
import ir.elrelio.MediaPickerActivity;
import ir.elrelio.R;
import ir.elrelio.fragments.BackFragment;
import ir.elrelio.fragments.ChartFragment;
import ir.elrelio.fragments.ChatFragment;
import ir.elrelio.fragments.CameraFragment;
import ir.elrelio.fragments.ContentFragment2;
import ir.elrelio.fragments.DetailFragment;
import ir.elrelio.fragments.DetailFragment2;
import ir.elrelio.fragments.FeedFragment;
import ir.elrelio.fragments.GalleryFragment;
import ir.elrelio.fragments.GridFragment;
import ir.elrelio.fragments.HistoryFragment;
import ir.elrelio.fragments.ListingFragment;
import ir.elrelio.fragments.MainFragment;
import ir.elrelio.fragments.MapFragment;
import ir.elrelio.fragments.NoteFragment;
import ir.elrelio.fragments.OptionsFragment;
import ir.elrelio.fragments.PhotoFragment;
import ir.elrelio.fragments.PresenterFragment;
import ir.elrelio.fragments.ProfileFragment;
import ir.elrelio.fragments.ReportFragment;
import ir.elrelio.fragments.ScaleFragment;
import ir.elrelio.fragments.SettingsFragment;
import ir.elrelio.fragments.PhotoViewFragment;
import ir.elrelio.fragments.SlideFragment;
import ir.elrelio.fragments.TimelineFragment;
import ir.elrelio.fragments.TranslateFragment;
import ir.elrelio.fragments.WebFragment;
import ir.ui.views.CommentDeletePopup;

import java.util.ArrayList;

/**
 * Has no fields and only static methods, so it is used without an instance and keeps no state
 * between calls.
 */
public class FragmentNavigator {

    /**
     * Shows a full-width strip pinned just below the status bar whose delete button runs onClick,
     * and returns the popup so the caller can dismiss it later.
     */
    public static CommentDeletePopup showTopPopup(final Activity activity, View.OnClickListener onClick){
        // The height scales with AppGlobals.ratio, so with a ratio of 2.0 the strip is 55 * 2.0 =
        // 110 pixels tall, truncated to an int.
        int height = (int) (55 * AppGlobals.ratio);
        CommentDeletePopup popup = new CommentDeletePopup(activity, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popup.setTouchable(true);
        // Touchable but not focusable, so the strip takes taps while key input, including Back,
        // still reaches the activity below it.
        popup.setFocusable(false);
        popup.setDeleteClickListener(onClick);
        // Offsetting by the top of the visible frame keeps the strip from sliding under the status
        // bar; with the bar hidden that top is 0 and the strip sits at the screen edge.
        int offset = getStatusBarHeight(activity);
        popup.showAtLocation(popup.getContentView(), Gravity.TOP, 0, offset);
        return popup;
    }


    /**
     * Replaces the content area with a WebFragment that takes no arguments; its tag is also the
     * back stack name used by openStoryManager and one of the tags that removeOverlayFragments
     * looks up.
     */
    public static void openHomeNav(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        WebFragment fragment = new WebFragment();
        String tag = activity.getString(R.string.fragment_name_home_nav);
        // The back stack entry is recorded for the whole transaction at commit, so calling this
        // before replace has the same effect as calling it after.
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a GridFragment with the given count stored under the "count" key.
     */
    public static void openNotFollowBackDetector(Activity activity, int count){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new GridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_not_follow_back_detector);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Adds the options tab to the home frame on first use, or re-shows the instance the caller
     * already holds.
     */
    public static void showHomeFrame(Activity activity, Fragment fragment){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // A null fragment means the tab was never created, so a new one is added with the home tag
        // for later lookup; add, not replace, leaves other tabs in the frame untouched.
        if (fragment == null) {
            Fragment f = new OptionsFragment();
            String tag = activity.getString(R.string.fragment_name_home);
            transaction.add(R.id.layout_home_frame, f, tag);
        }else{
            // Only shows this fragment and hides nothing, and onResume is called by hand right
            // after to let the tab refresh itself when it comes back into view.
            transaction.show(fragment);
            fragment.onResume();
        }
        transaction.commit();
    }

    /**
     * Opens a ScaleFragment with the caller's extras as its arguments, handed over as they are and
     * possibly null.
     */
    public static void openStoryManager(Activity activity, Bundle extras){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        ScaleFragment fragment = new ScaleFragment();
        fragment.setArguments(extras);
        String tag = activity.getString(R.string.story_manager_fragment_name);
        transaction.replace(android.R.id.content, fragment, tag);
        // Naming this entry after the home-nav tag lets popBackStack with that name unwind to this
        // point, unlike the unnamed entries that the other open methods push.
        transaction.addToBackStack(activity.getString(R.string.fragment_name_home_nav));
        transaction.commit();
    }

    /**
     * Hides and removes the fragment in one transaction; a null fragment does nothing.
     */
    public static void removeFragment(Activity activity, Fragment fragment){
        if (fragment == null) return;
        // The tag is logged as a warning before the transaction is built.
        try {
            Logger.logWarning("heree", "  " + fragment.getTag());
            activity.getFragmentManager().beginTransaction()
                    .hide(fragment).remove(fragment)
                    .commit();
        }catch (Exception e){
            Logger.logException("MMMMMMMMMMMMM", "1", e);
        }
    }

    /**
     * Removes the fragments stored under five tags (home, recent, search, own profile and home
     * nav), but only the ones that are PresenterFragment instances.
     */
    public static void removeOverlayFragments(Activity activity){
        // A tag with no fragment gives null, and instanceof is false for null, so missing tags are
        // skipped without a separate check.
        Fragment f = activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.fragment_name_home));
        if (f instanceof PresenterFragment) removeFragment(activity, f);
        f = activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.fragment_name_recent));
        if (f instanceof PresenterFragment) removeFragment(activity, f);
        f = activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.fragment_name_search));
        if (f instanceof PresenterFragment) removeFragment(activity, f);
        f = activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.fragment_name_profile_own));
        if (f instanceof PresenterFragment) removeFragment(activity, f);
        f = activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.fragment_name_home_nav));
        if (f instanceof PresenterFragment) removeFragment(activity, f);
    }

    /**
     * Switches the activity window between full screen and normal, then asks the given view, if
     * any, to lay itself out again for the new window size.
     */
    public static void setFullScreen(Activity activity, View view, boolean fullscreen){
        if(fullscreen){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so each branch clears the
            // opposite flag; setting only one would leave the other in force.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }else{
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (view != null) view.requestLayout();
    }

    /**
     * Asks the input method to show the soft keyboard for textView; the view should already hold
     * focus, or the request has no effect.
     */
    public static void showKeyboard(Activity activity, TextView textView){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // No input method service means there is no keyboard to show, so the call ends quietly.
        if (imm == null) return;
        imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens a NoteFragment for the given collection under the "col" key; its tag is the same one
     * openCollectionItems uses, so a lookup by that tag cannot tell these two screens apart.
     */
    public static void openCollectionEditor(Activity activity, Collection col){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new NoteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("col", col);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_collection_add_items);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a PhotoFragment with the collection under "col" and the action under "type";
     * openCoverChange and openCollectionItems build the same fragment and arguments and differ
     * only in tag.
     */
    public static void openCollection(Activity activity, Collection col, CollectionAction type){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("col", col);
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_collection);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a ChartFragment with the direct thread stored under "thread".
     */
    public static void openThreadInfo(Activity activity, DirectThread thread){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new ChartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("thread", thread);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragmnent_name_rthread_info);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a TimelineFragment; the Bundle key "tag" holds the hashtag object and is unrelated to
     * the fragment tag string built two lines below.
     */
    public static void openHashtag(Activity activity, Hashtag hashtag){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new TimelineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", hashtag);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_hashtag);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a ContentFragment2 for the given user under "user", the same fragment and key that
     * showProfileOwn uses for the signed-in account.
     */
    public static void openProfile(Activity activity, DirectUser user){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new ContentFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_profile);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a CameraFragment with id stored as "title" and e as "text", both as CharSequence so
     * styled text is kept.
     */
    public static void openTextOption(Activity activity, CharSequence id, CharSequence e){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new CameraFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("title", id);
        bundle.putCharSequence("text", e);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_option_just_text_name);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens the shared HistoryFragment in CommentLikers mode; the "uid" key carries the comment id
     * here, and the "type" value picks what that id means.
     */
    public static void openCommentLikers(Activity activity, String id){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", id);
        bundle.putSerializable("type", UserListType.CommentLikers);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_comment_likers);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens a GalleryFragment with the user id under "id" and the feed item under "item".
     */
    public static void openMedia(Activity activity, String userId, FeedItem item){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putSerializable("item", item);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_media);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens a BackFragment with the media id under "mid" and the caption under "cap".
     */
    public static void openComment(Activity activity, String id, Caption e){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new BackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mid", id);
        bundle.putSerializable("cap", e);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_comment);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens HistoryFragment in LikeOrView mode for media mid; both counts travel as strings under
     * "lc" and "vc", so the screen gets them as given, without any number parsing here.
     */
    public static void openLikeOrViewList(Activity activity, String mid, String likeCount, String viewCount){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", mid);
        bundle.putSerializable("type", UserListType.LikeOrView);
        bundle.putString("lc", likeCount);
        bundle.putString("vc", viewCount);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.like_and_view_fragment_name);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens a SettingsFragment with the items list; ArrayList is Serializable, so the whole list
     * fits under the one "items" key.
     */
    public static void openShareUpload(Activity activity, ArrayList<SearchItem> s){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", s);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_share_upload);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens a MainFragment with the boolean imediaCount stored under "media_count".
     */
    public static void openAddCollection(Activity activity, boolean imediaCount){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("media_count", imediaCount);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_add_collection);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens a PhotoViewFragment showing the given user, stored under "user".
     */
    public static void openBigPhoto(Activity activity, DirectUser u){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new PhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", u);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.big_photo_fragment_name);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens HistoryFragment in Follower mode for the user whose id is under "uid".
     */
    public static void openFollowers(Activity activity, String id){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", id);
        bundle.putSerializable("type", UserListType.Follower);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.followers_fragment_name);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Same as openFollowers but in Following mode and with its own tag.
     */
    public static void openFollowing(Activity activity, String id){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", id);
        bundle.putSerializable("type", UserListType.Following);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_following);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens a ReportFragment, with onStart stored under the same key name so the screen can tell
     * where it was opened from.
     */
    public static void openLanguage(Activity activity, boolean onStart){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("onStart", onStart);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_language);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens a MapFragment with no arguments.
     */
    public static void openEditProfile(Activity activity) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        MapFragment fragment = new MapFragment();
        String tag = activity.getString(R.string.fragment_nme_edit_profile);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a ChatFragment with the imanual flag stored under "imanual".
     */
    public static void openPhotoOfYou(Activity activity, boolean imanual){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment f = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("imanual", imanual);
        f.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_photo_of_you);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, f, tag);
        transaction.commit();
    }

    /**
     * Opens HistoryFragment in Blocked mode; no "uid" is put, so this mode works without a user
     * id.
     */
    public static void openBlocked(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", UserListType.Blocked);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_blocked);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a DetailFragment; its back stack entry is named after the search tag, so popBackStack
     * with that name unwinds to this point.
     */
    public static void openSearchFocus(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        DetailFragment fragment = new DetailFragment();
        String tag = activity.getString(R.string.fragment_name_search_foucs);
        transaction.addToBackStack(activity.getString(R.string.fragment_name_search));
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a FeedFragment with no arguments.
     */
    public static void openDirect(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        FeedFragment fragment = new FeedFragment();
        String tag = activity.getString(R.string.fragment_name_direct);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a DetailFragment2 with no arguments.
     */
    public static void openArchiveSaved(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        DetailFragment2 fragment = new DetailFragment2();
        String tag = activity.getString(R.string.fragment_name_archive_saved);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a ProfileFragment with no arguments.
     */
    public static void openLiked(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        ProfileFragment fragment = new ProfileFragment();
        String tag = activity.getString(R.string.fragment_name_liked);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens a ListingFragment with no arguments.
     */
    public static void openInstagramOptions(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        ListingFragment fragment = new ListingFragment();
        String tag = activity.getString(R.string.fragment_name_instagram_options);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens HistoryFragment in FollowRequests mode; like openBlocked it passes no "uid".
     */
    public static void openFollowRequests(Activity activity){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", UserListType.FollowRequests);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.pending_follow_requests_fragment_name);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Posts the built notification under id; posting again with an id that is still shown replaces
     * that notification instead of adding another.
     */
    public static void showNotification(Context context, Notification.Builder builder, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service nothing is posted and no error is raised.
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every notification uses the app's one channel; creating it again only updates it, so
            // the user's settings for it are kept.
            String channelId = context.getPackageName();
            builder.setChannelId(channelId);
            String channelName = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // build() runs only after the channel id is set, so on Android O and later the
        // notification is bound to the channel.
        manager.notify(id, builder.build());
    }

    /**
     * Starts the media picker in STORY_POST mode; the result returns to from.onActivityResult with
     * request code 0.
     */
    public static void startMediaPicker(Activity from) {
        Intent intent = new Intent(from, MediaPickerActivity.class);
        intent.putExtra("type", PickerType.STORY_POST);
        from.startActivityForResult(intent, 0);
    }

    /**
     * Starts the login screen as a normal launch; checkLoginStorage is passed through so the
     * screen can decide whether to consult stored logins.
     */
    public static void startLoginActivity(Context from, boolean checkLoginStorage) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("invoked_from_option", false);
        intent.putExtra("check_login_storage", checkLoginStorage);
        from.startActivity(intent);
    }

    /**
     * Starts the login screen marked as opened from options, with the stored-login check always
     * off.
     */
    public static void startLoginFromOption(Context from) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("invoked_from_option", true);
        intent.putExtra("check_login_storage", false);
        from.startActivity(intent);
    }

    /**
     * Starts LaunchActivity with no extras.
     */
    public static void startLaunchActivity(Context from) {
        Intent intent = new Intent(from, LaunchActivity.class);
        from.startActivity(intent);
    }

    /**
     * Delegates to startAdActivity, so both names open the same screen.
     */
    public static void launchAdActivity(Context context){
        startAdActivity(context);
    }

    /**
     * Starts AdActivity with no extras.
     */
    public static void startAdActivity(Context from) {
        Intent intent = new Intent(from, AdActivity.class);
        from.startActivity(intent);
    }

    /**
     * Starts DirectThreadActivity with the thread under "directThread", an activity-level
     * counterpart of openThreadInfo, which uses a fragment.
     */
    public static void openDirectThread(Context context, DirectThread thread) {
        Intent i = new Intent(context, DirectThreadActivity.class);
        i.putExtra("directThread", thread);
        context.startActivity(i);
    }

    /**
     * Adds the signed-in user's profile tab to the home frame on first use, or re-shows the
     * instance the caller holds, the same way showHomeFrame does.
     */
    public static void showProfileOwn(Activity activity, Fragment fragment){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (fragment == null) {
            Fragment f = new ContentFragment2();
            Bundle bundle = new Bundle();
            // Builds a DirectUser holding only the session's user id, so AppGlobals.session must
            // be set before the first call; the profile screen gets just that id to work from.
            DirectUser user = new DirectUser(null); user.setId(AppGlobals.session.getUserId());
            bundle.putSerializable("user", user);
            f.setArguments(bundle);
            String tag = activity.getString(R.string.fragment_name_profile_own);
            transaction.add(R.id.layout_home_frame, f, tag);
        }else{
            transaction.show(fragment);
            fragment.onResume();
        }
        transaction.commit();
    }

    /**
     * Adds the search tab (a SlideFragment) on first use or re-shows the existing one, following
     * the showHomeFrame pattern.
     */
    public static void showSearch(Activity activity, Fragment fragment){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (fragment == null) {
            Fragment f = new SlideFragment();
            String tag = activity.getString(R.string.fragment_name_search);
            transaction.add(R.id.layout_home_frame, f, tag);
        }else{
            transaction.show(fragment);
            fragment.onResume();
        }
        transaction.commit();
    }

    /**
     * Adds the recent tab (a TranslateFragment) on first use or re-shows the existing one,
     * following the showHomeFrame pattern.
     */
    public static void showRecent(Activity activity, Fragment fragment){
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (fragment == null) {
            String tag = activity.getString(R.string.fragment_name_recent);
            Fragment f = new TranslateFragment();
            transaction.add(R.id.layout_home_frame, f, tag);
        }else{
            transaction.show(fragment);
            fragment.onResume();
        }
        transaction.commit();
    }

    /**
     * Puts value on the clipboard as plain text and confirms with a snackbar reading the label
     * plus " copied"; showSnackbar needs context to be an Activity.
     */
    public static void copyToClipboard(Context context, String label, String value){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, value);
        // The clip is built first but only stored when a clipboard service exists; without one,
        // neither the copy nor the snackbar happens.
        if (clipboard == null) return;
        clipboard.setPrimaryClip(clip);
        showSnackbar(context, label+ " copied");
    }

    /**
     * Shows a long snackbar over the activity's content view, with white text aligned to the end
     * and the action button hidden.
     */
    public static void showSnackbar(Context context, String text) {
        // The cast means a Context that is not an Activity throws ClassCastException here.
        final View superParent = ((Activity)context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(superParent, text, Snackbar.LENGTH_LONG);
        View snackBarLayout = snackbar.getView();
        // Zero padding removes the snackbar's inner margins around its text.
        snackBarLayout.setPadding(0, 0, 0, 0);
        // snackbar_text and snackbar_action are the ids the support design library gives to the
        // snackbar's message and button views.
        TextView message = snackBarLayout.findViewById(R.id.snackbar_text);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.END);
        AppCompatButton act = snackBarLayout.findViewById(R.id.snackbar_action);
        // GONE rather than INVISIBLE, so the hidden button takes no space and the message can use
        // the full width.
        act.setVisibility(View.GONE);
        snackbar.show();
    }

    /**
     * Returns the top of the window's visible display frame, which is the status bar height while
     * the bar is shown and 0 when it is hidden; for example, a frame whose top is 63 gives 63.
     */
    private static int getStatusBarHeight(Activity activity) {
        Rect r = new Rect();
        Window w = activity.getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    /**
     * Same fragment and arguments as openCollection, but tagged for cover changing, so the action
     * value tells PhotoFragment which job to do.
     */
    public static void openCoverChange(Activity activity, Collection collection, CollectionAction action) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("col", collection);
        bundle.putSerializable("type", action);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_change_cover);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Opens PhotoFragment for adding items to a collection, tagged the same as
     * openCollectionEditor.
     */
    public static void openCollectionItems(Activity activity, Collection col, CollectionAction type) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("col", col);
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        String tag = activity.getString(R.string.fragment_name_collection_add_items);
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Hides the soft keyboard; if no view holds focus, nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            // The focused view's window token tells the input method which window's keyboard to
            // close; the flag 0 adds no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows a storage-permission dialog with two modes read from the store: once storage was
     * marked denied it sends the user to app settings, otherwise it asks for the permissions
     * again.
     */
    public static void showStoragePermissionDialog(final Activity activity) {
        boolean isStorageDenied = AppGlobals.store.isStorageDenied();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        // The message and the button label are picked by the same flag, so the text always matches
        // what the button will do.
        builder.setMessage(isStorageDenied ? R.string.storage_permission_denied : R.string.attention_permission_download);
        builder.setPositiveButton(isStorageDenied ? R.string.t_setting : R.string.t_update_permission, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // isStorageDenied is never reassigned, so the listener can read it as an
                // effectively final local.
                if (isStorageDenied) {
                    PermissionHelper.openAppSettings(activity);
                } else {
                    // Requests read and write storage together under request code 1000, the code a
                    // permission result handler has to match.
                    PermissionHelper.requestPermissions(activity, 1000, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE });
                }
            }
        });
        builder.create().show();
    }

    // Shows Instagram errors to the user, then rethrows them to the caller.
    public static synchronized void showErrorDialog(Context context, final Exception e) throws Exception {
        // A null context or null exception returns at once, showing nothing and throwing nothing.
        if(context == null || e == null){
            return;
        }
        // ApiException is checked first, so an exception that matches both types takes this
        // branch. The method is synchronized on the class, so only one thread at a time runs it.
        if(e instanceof ApiException){
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            String body = "";
            builder.setMessage(body);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            // Rethrowing after show() leaves the dialog on screen while the caller's error
            // handling continues.
            throw e;
        }else if(e instanceof InstagramException){
            // Shows the exception's message with two trailing spaces through the plain message
            // dialog.
            showMessageDialogText(context, e.getMessage()+"  ");
            throw e;
        }
    }

    /**
     * Shows a one-button dialog with the text of the string resource messageId; pressing OK only
     * dismisses it.
     */
    public static void showMessageDialog(Activity activity, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the standard not-available message through showMessageDialog.
     */
    public static void showNotAvailable(Activity activity) {
        showMessageDialog(activity, R.string.t_not_available);
    }

    /**
     * Same as showMessageDialog but takes literal text and any Context that can host a dialog.
     */
    public static void showMessageDialogText(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a full-width popup that lists the stored accounts, placed just below the status bar
     * plus a scaled gap.
     */
    public static void showAccountSwitcher(final Activity activity) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View popupView = layoutInflater.inflate(R.layout.layout_profile_account_change, null, false);
        // The last argument makes the popup focusable from the start, so it takes key input and
        // Back closes it; the later setFocusable(true) call keeps that setting.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycle_profile_acc_change);
        LinearLayoutManager litem = new LinearLayoutManager(activity);
        litem.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(litem);
        // The adapter gets the popup window itself, not only the list data.
        DirectShareAdapter adapter = new DirectShareAdapter(popupWindow);
        recyclerView.setAdapter(adapter);
        // Fills the list from AppGlobals.store, so it shows whatever accounts the store holds at
        // call time.
        adapter.replaceItems(AppGlobals.store.getAccounts());

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.logWarning("heree", "dissmissed");
            }
        });

        // With a status bar top of 63 and a ratio of 2.0, the offset is 63 + (int) (50 * 2.0) =
        // 163 pixels from the top.
        int offset =  getStatusBarHeight(activity) + (int) (50 * AppGlobals.ratio);
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, offset);
    }

    /**
     * set refresh color
     */
    public static void setRefreshColors(SwipeRefreshLayout refreshLayout) {
        // The spinner cycles through these four colors in this order; the first one also colors
        // the indicator while the user is pulling down.
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_dark);
    }
}
