/*
 * Builds the main options screen. readArguments shows a progress bar and calls loadOptions, which
 * fetches the current user in a BackgroundTask; on success it stores the user in account and calls
 * refreshUi, which reveals the layout and sets the private-account and hide-mode switches. Switch
 * changes arrive in onCheckedChanged, which either updates the account's privacy on a separate
 * Thread or stores the ghost mode flag. Row and text clicks go to onClick, which opens other
 * screens, links or confirmation dialogs for clearing search history and logging out. The setters
 * that change a switch detach this listener first, so changes made from code never reach
 * onCheckedChanged.
 */
package app.core;

import android.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import ir.elrelio.R;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;

public class ListingPresenter extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Label passed to the BackgroundTask and RequestTask instances this class starts;
     * clearServerSession builds its task without it.
     */
    private final String contentName = "OptionsFragmentContent";
    private ProgressBar progressBar;
    private View layoutMain;
    private Switch privateAccountSwitch, hideModeSwitch;
    /**
     * Current user from loadOptions, null until that request succeeds; refreshUi and the
     * photos-of-you and unfollow clicks read it.
     */
    private DirectUser account;

    public ListingPresenter(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup, R.layout.layout_options);
    }

    /**
     * progressBar is hidden on both outcomes, but only success fills account and calls refreshUi,
     * so after an error layoutMain stays GONE and only the error dialog appears.
     */
    private void loadOptions() {
        AppGlobals.runInBackground(new BackgroundTask<UserInfoResponse>(contentName) {

            @Override
            public UserInfoResponse doInBackground() throws Exception {
                return AppGlobals.session.friendships.fetchCurrentUser();
            }

            @Override
            public void onSuccess(UserInfoResponse response) {
                progressBar.setVisibility(View.GONE);
                account = response.getUser();
                refreshUi();
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    /**
     * The listener is detached while the state is set, so moving the switch to a known value is
     * not treated by onCheckedChanged as a user toggle that starts another privacy request.
     */
    private void setPrivateAccountChecked(boolean checked) {
        privateAccountSwitch.setOnCheckedChangeListener(null);
        privateAccountSwitch.setChecked(checked);
        privateAccountSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Same pattern as setPrivateAccountChecked, so syncing from the store does not write the ghost
     * mode flag back through onCheckedChanged.
     */
    private void setHideModeChecked(boolean checked) {
        hideModeSwitch.setOnCheckedChangeListener(null);
        hideModeSwitch.setChecked(checked);
        hideModeSwitch.setOnCheckedChangeListener(this);
    }

    private void refreshUi() {

        // refreshUi is only reached from loadOptions after account is assigned, so the rows
        // revealed here never see a null account.
        layoutMain.setVisibility(View.VISIBLE);

        // isPrivate() returns a boxed value; unboxing null would throw, so a missing flag reads as
        // a public account.
        boolean isPrivate = false;
        if (account.isPrivate() != null) {
            isPrivate = account.isPrivate();
        }
        setPrivateAccountChecked(isPrivate);
        setHideModeChecked(AppGlobals.store.isGhostMode());
    }

    /**
     * toPublic true makes the account public and false makes it private. The switch moves to the
     * target state first, then the request runs on a new Thread. If the request throws or the
     * response is not ok, the switch is set back; e.g. a failed setPublic leaves the switch
     * checked again. Both moves use the listener-free setter, so neither starts another request.
     */
    private void updatePrivateAccount(final boolean toPublic) {
        if (toPublic) {
            setPrivateAccountChecked(false);
            Thread t = new Thread(new RequestTask<CollectionsResponse>(contentName) {
                @Override
                public CollectionsResponse doInBackground() throws Exception {
                    return AppGlobals.session.accountApi.setPublic();
                }

                @Override
                public void onResult(Exception e, CollectionsResponse response) throws Exception {
                    // e is tested first so response is only read when the call did not throw; an
                    // ok response needs no change because the switch already shows the new state.
                    if (e == null && response.isOk()) {

                    } else {
                        setPrivateAccountChecked(true);
                    }
                }
            });
            t.start();
        } else {
            setPrivateAccountChecked(true);
            Thread t = new Thread(new RequestTask<FeedResponse>(contentName) {

                @Override
                public FeedResponse doInBackground() throws Exception {
                    return AppGlobals.session.accountApi.setPrivate();
                }

                @Override
                public void onResult(Exception error, FeedResponse response) throws Exception {
                    if (error == null && response.isOk()) {

                    } else {
                        setPrivateAccountChecked(false);
                    }
                }
            });
            t.start();
        }
    }


    /**
     * Starts a server logout without waiting for it and ignores both outcomes, so the logout flows
     * in onClick continue whether or not it succeeds.
     */
    private void clearServerSession() {
        AppGlobals.runInBackground(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() throws Exception {
                AppGlobals.session.logout();
                return null;
            }

            @Override
            public void onSuccess(Void response) {

            }

            @Override
            public void onError(Exception e) throws Exception {

            }
        });
    }


    @Override
    public void readArguments(Fragment f) {
        // The bar is shown before the request starts; loadOptions hides it in either callback.
        progressBar.setVisibility(View.VISIBLE);
        loadOptions();
    }

    @Override
    public void initViews() {
        // readArguments and every handler use the view fields assigned here, so this must run
        // before them.
        progressBar = (ProgressBar) rootView.findViewById(R.id.options_progress);
        layoutMain = rootView.findViewById(R.id.layout_option_main);
        // Hidden until refreshUi shows it after account loads.
        layoutMain.setVisibility(View.GONE);
        privateAccountSwitch = (Switch) rootView.findViewById(R.id.switch_option_account_private_account);
        hideModeSwitch = (Switch) rootView.findViewById(R.id.switch_option_account_hide_mode);

        ((ImageButton) rootView.findViewById(R.id.image_button_option_back)).setOnClickListener(this);

        rootView.findViewById(R.id.layout_option_invite_friends).setOnClickListener(this);

//      account
        rootView.findViewById(R.id.layout_option_account_photos_of_you).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_saved).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_story_settings).setOnClickListener(this);
        // Rows set to GONE still get the click listener; onClick has a case for each of them, and
        // many of those cases do nothing.
        rootView.findViewById(R.id.layout_option_account_story_settings).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_account_edit_profile).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_edit_profile).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_account_change_password).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_change_password).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_account_two_factor_authentication).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_two_factor_authentication).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_account_posts_you_have_liked).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_blocked_words).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_blocked_words).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_account_hide_mode).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_special_users).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_special_users).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_account_unfollow_users).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_blocked_users).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_switch_to_business_profile).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_switch_to_business_profile).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_account_private_account).setOnClickListener(this);
//      setting
        rootView.findViewById(R.id.layout_option_settings_contacts).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_contacts).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_language).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_push_notifications).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_push_notifications).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_email_and_sms_notifications).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_email_and_sms_notifications).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_cellular_data_use).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_cellular_data_use).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_comments).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_comments).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_dark_theme).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_dark_theme).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_upload_quality).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_upload_quality).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_save_original_photos).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_save_original_photos).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_settings_save_videos_after_posting).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_settings_save_videos_after_posting).setVisibility(View.GONE);
//      support
        rootView.findViewById(R.id.layout_option_support_help_center).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_support_report_a_problem).setOnClickListener(this);
//      about
        rootView.findViewById(R.id.layout_option_about_ads).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_about_blog).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_about_privacy_policy).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_about_terms_of_service).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_about_terms_of_service).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_option_about_open_source_libraries).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_about_open_source_libraries).setVisibility(View.GONE);

        ((TextView) rootView.findViewById(R.id.text_view_option_clear_search_history)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.text_view_option_add_account)).setOnClickListener(this);
        // Appends a space and the session username to this label, so it names the account this
        // button logs out.
        TextView loogut = (TextView) rootView.findViewById(R.id.text_view_option_logout_single);
        loogut.setOnClickListener(this);
        loogut.append(" " + AppGlobals.session.getUsername());
        ((TextView) rootView.findViewById(R.id.text_view_option_logout)).setOnClickListener(this);
    }

    @Override
    public void onStart(Fragment f) {

    }

    @Override
    public void onPause(Fragment f) {

    }

    @Override
    public void onStop(Fragment f) {

    }

    @Override
    public void onDestroyView(Fragment f) {

    }

    @Override
    public void onResume(Fragment f) {

    }

    @Override
    public void onDestroy(Fragment f) {
        // Releases the root view through the base class; the other lifecycle hooks in this class
        // do nothing.
        releaseView(rootView);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.switch_option_account_private_account: {
                // A checked switch means private, so the request target is its negation; e.g.
                // turning the switch off gives checked false and calls updatePrivateAccount(true),
                // which sends a public request.
                updatePrivateAccount(!checked);
                break;
            }
            case R.id.switch_option_account_hide_mode:
                AppGlobals.store.setGhostMode(checked);
                // The switch is re-read from the store, so it shows the value the store actually
                // holds after setGhostMode.
                setHideModeChecked(AppGlobals.store.isGhostMode());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is disabled while its case runs and enabled again after the switch,
        // whichever case matched, including the ones that do nothing.
        v.setEnabled(false);
        switch (v.getId()) {
            case R.id.image_button_option_back:
                getActivity().onBackPressed();
                break;
            case R.id.layout_option_invite_friends: {
                MediaUtils.shareText(getActivity(), "later . . . ");
                break;
            }
            //          account
            case R.id.layout_option_account_photos_of_you: {
                // Boxed flag; null is treated as false before it is passed to openPhotoOfYou.
                boolean isReview = false;
                if (account.isUsertagReviewEnabled() != null)
                    isReview = account.isUsertagReviewEnabled();

                FragmentNavigator.openPhotoOfYou(getActivity(), isReview);
                break;
            }
            case R.id.layout_option_account_saved:
                FragmentNavigator.openArchiveSaved(getActivity());
                break;
            case R.id.layout_option_account_story_settings:
                break;
            case R.id.layout_option_account_edit_profile:
                FragmentNavigator.openEditProfile(getActivity());
                break;
            case R.id.layout_option_account_change_password:

                break;
            case R.id.layout_option_account_two_factor_authentication:

                break;
            case R.id.layout_option_account_posts_you_have_liked:
                FragmentNavigator.openLiked(getActivity());
                break;
            case R.id.layout_option_account_blocked_words:

                break;
            case R.id.layout_option_account_hide_mode:
                // The switch is toggled with its listener attached, so the change goes through
                // onCheckedChanged, the same path as tapping the switch itself.
                hideModeSwitch.setChecked(!hideModeSwitch.isChecked());
                break;
            case R.id.layout_option_account_special_users:
                // When MediaUtils reports the feature as unavailable, a not-available notice is
                // shown; otherwise this case ends with no further action.
                if (!MediaUtils.isAvailable()) {
                    FragmentNavigator.showNotAvailable(getActivity());
                    break;
                }
                break;
            case R.id.layout_option_account_unfollow_users: {
                if (!MediaUtils.isAvailable()) {
                    FragmentNavigator.showNotAvailable(getActivity());
                    break;
                }
                // Sum of the following and follower counts, each null counted as zero; e.g. 120
                // following and 80 followers pass 200 to openNotFollowBackDetector.
                int t = 0;

                if (account.getFollowingCount() != null)
                    t += account.getFollowingCount();

                if (account.getFollowerCount() != null)
                    t += account.getFollowerCount();

                FragmentNavigator.openNotFollowBackDetector(getActivity(), t);

                break;
            }
            case R.id.layout_option_account_blocked_users:
                FragmentNavigator.openBlocked(getActivity());
                break;
            case R.id.layout_option_account_switch_to_business_profile:
                break;
            case R.id.layout_option_account_private_account:
                // Same as the hide mode row: the toggle reaches onCheckedChanged and starts a
                // privacy request.
                privateAccountSwitch.setChecked(!privateAccountSwitch.isChecked());
                break;
            //          setting
            case R.id.layout_option_settings_contacts:

                break;
            case R.id.layout_option_settings_language:
                FragmentNavigator.openLanguage(getActivity(), false);
                break;
            case R.id.layout_option_settings_push_notifications:

                break;
            case R.id.layout_option_settings_email_and_sms_notifications:

                break;
            case R.id.layout_option_settings_cellular_data_use:

                break;
            case R.id.layout_option_settings_comments:

                break;
            case R.id.layout_option_settings_dark_theme:

                break;
            case R.id.layout_option_settings_upload_quality:

                break;
            case R.id.layout_option_settings_save_original_photos:

                break;
            case R.id.layout_option_settings_save_videos_after_posting:

                break;
            //  support
            case R.id.layout_option_support_help_center:
                MediaUtils.openUrl(getActivity(), getActivity().getString(R.string.t_instagram_help_link));
                break;
            case R.id.layout_option_support_report_a_problem:
                FragmentNavigator.openTextOption(getActivity(), getActivity().getText(R.string.t_send_bug_report_options), getActivity().getString(R.string.t_report_bug_text));
                break;
            //  about
            case R.id.layout_option_about_ads:
                FragmentNavigator.launchAdActivity(getContext());
                break;
            case R.id.layout_option_about_blog:
                MediaUtils.openUrl(getActivity(), getActivity().getString(R.string.t_instagram_blog_link));
                break;
            case R.id.layout_option_about_privacy_policy:
                FragmentNavigator.openTextOption(getActivity(), getActivity().getText(R.string.t_private_options), getActivity().getString(R.string.t_privacy_policy_text));
                break;
            case R.id.layout_option_about_terms_of_service:
                FragmentNavigator.openTextOption(getActivity(), getActivity().getText(R.string.t_options_terms_), "");
                break;
            case R.id.layout_option_about_open_source_libraries:
                FragmentNavigator.openTextOption(getActivity(), getActivity().getText(R.string.t_open_libraries_options), getActivity().getText(R.string.t_message_open_source_libraries));
                break;

            case R.id.text_view_option_clear_search_history: {
                // SureDialog supplies the dialog's content and buttons, while
                // AnimatedDialogFragment shows it centred with a scale animation and can be
                // cancelled, including by a touch outside. The negative button only dismisses it.
                final SureDialog p = new SureDialog();
                final AnimatedDialogFragment f = new AnimatedDialogFragment();
                f.setPresenter(p);
                f.setPosition(AnimatedDialogFragment.Position.SCALE);
                f.setGravity(Gravity.CENTER);
                f.setCancelable(true);
                f.setCancelableOnTouchOutside(true);
                f.setDuration(600);

                p.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vc) {
                        f.dismiss();
                    }
                });

                p.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the clear request starts; success needs no UI
                        // change, and failure shows an error dialog.
                        f.dismiss();
                        AppGlobals.runInBackground(new BackgroundTask<ClearSearchHistoryResponse>(contentName) {

                            @Override
                            public ClearSearchHistoryResponse doInBackground() throws Exception {
                                return AppGlobals.session.searchApi.clearHistory();
                            }

                            @Override
                            public void onSuccess(ClearSearchHistoryResponse response) {

                            }

                            @Override
                            public void onError(Exception e) throws Exception {
                                FragmentNavigator.showErrorDialog(getActivity(), e);
                            }
                        });
                    }
                });
                p.setTitle(getActivity().getString(R.string.t_clear_search));
                f.show(getActivity().getFragmentManager(), "dialogf");

                break;
            }
            case R.id.text_view_option_add_account:
                FragmentNavigator.startLoginFromOption(getActivity());
                break;
            case R.id.text_view_option_logout_single:
                // Same dialog setup as clearing the search history, titled with the session
                // username.
                final SureDialog p2 = new SureDialog();
                final AnimatedDialogFragment f2 = new AnimatedDialogFragment();
                f2.setPresenter(p2);
                f2.setPosition(AnimatedDialogFragment.Position.SCALE);
                f2.setGravity(Gravity.CENTER);
                f2.setCancelable(true);
                f2.setCancelableOnTouchOutside(true);
                f2.setDuration(600);

                p2.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vc) {
                        f2.dismiss();
                    }
                });

                p2.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        f2.dismiss();

                        // Acts only when the store holds the current username; otherwise the
                        // dialog closes and nothing else happens.
                        if (AppGlobals.store.hasAccount(AppGlobals.session.getUsername())) {
                            AppGlobals.store.removeAccount(AppGlobals.session.getUsername());
                            // The server logout runs in the background without being awaited,
                            // while the store is reloaded, the login screen is started and this
                            // options fragment is removed by its tag.
                            clearServerSession();

                            AppGlobals.store.reload();
                            FragmentNavigator.startLoginActivity(getActivity(), false);
                            FragmentNavigator.removeFragment(getActivity(), getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_instagram_options)));
                        }
                    }
                });
                p2.setTitle(String.format(getActivity().getString(R.string.t_wxit_from), AppGlobals.session.getUsername()));
                f2.show(getActivity().getFragmentManager(), "dialogf");
                break;
            case R.id.text_view_option_logout: {
                final SureDialog p3 = new SureDialog();
                final AnimatedDialogFragment f3 = new AnimatedDialogFragment();
                f3.setPresenter(p3);
                f3.setPosition(AnimatedDialogFragment.Position.SCALE);
                f3.setGravity(Gravity.CENTER);
                f3.setCancelable(true);
                f3.setCancelableOnTouchOutside(true);
                f3.setDuration(600);

                p3.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vc) {
                        f3.dismiss();
                    }
                });

                p3.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        f3.dismiss();

                        // Each stored account is removed in turn, with hasAccount checked before
                        // each removal.
                        for (DirectUser u : AppGlobals.store.getAccounts()) {
                            if (AppGlobals.store.hasAccount(u.getUsername()))
                                AppGlobals.store.removeAccount(u.getUsername());

                        }
                        clearServerSession();
                        // Drops the shared store reference after the accounts are removed, then
                        // opens the login screen and removes this fragment as the single-account
                        // logout does.
                        AppGlobals.store = null;
                        FragmentNavigator.startLoginActivity(getActivity(), false);
                        FragmentNavigator.removeFragment(getActivity(), getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_instagram_options)));
                    }
                });
                p3.setTitle(getActivity().getString(R.string.t_exit));
                f3.show(getActivity().getFragmentManager(), "dialogf");
                break;
            }
        }
        v.setEnabled(true);
    }
}
