/*
 * Drives a settings screen with two choices: tagged photos are added automatically, or only after
 * manual approval. initViews binds the widgets, and readArguments marks the current choice from
 * the fragment's "imanual" argument. A click on the other option runs setTagMode, which swaps that
 * option's icon for a progress bar and sends the new setting through AppGlobals.session.searchApi
 * in a BackgroundTask. Its callbacks hide both progress bars and show the icon of whichever choice
 * is then in effect.
 */
package app.core;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

public class ChatPresenter extends BaseFragment implements View.OnClickListener {
    /**
     * Label handed to the BackgroundTask that setTagMode starts.
     */
    private final String contentName = "OptionsPhotoOfYouFragmentContent";
    /**
     * An icon that is VISIBLE marks its option as selected, and onClick reads that visibility to
     * tell which option is current, so these views also hold the screen's state.
     */
    private ImageView automaticIcon, manualIcon;
    private ProgressBar automaticProgress, manualProgress;

    public ChatPresenter(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup, R.layout.layout_options_photo_of_you);
    }

    /**
     * tagMode true requests manual approval and false requests automatic. The previous option's
     * icon is hidden and the requested option's progress bar is shown while the request is
     * pending.
     */
    private void setTagMode(final boolean tagMode) {
        if (tagMode) {
            automaticIcon.setVisibility(View.INVISIBLE);
            manualProgress.setVisibility(View.VISIBLE);
        } else {
            automaticProgress.setVisibility(View.VISIBLE);
            manualIcon.setVisibility(View.INVISIBLE);
        }

        AppGlobals.runInBackground(new BackgroundTask<UserTagReviewResponse>(contentName) {


            @Override
            public UserTagReviewResponse doInBackground() throws Exception {
                return AppGlobals.session.searchApi.setManualApproval(tagMode);
            }

            @Override
            public void onSuccess(UserTagReviewResponse response) {
                // Clearing both bars covers either direction of the change; the requested option's
                // icon then becomes the selected mark.
                manualProgress.setVisibility(View.INVISIBLE);
                automaticProgress.setVisibility(View.INVISIBLE);
                (tagMode ? manualIcon : automaticIcon).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) throws Exception {
                // On failure the icon of the option active before the request comes back, e.g. a
                // failed tagMode true shows automaticIcon again, and then the error dialog opens.
                manualProgress.setVisibility(View.INVISIBLE);
                automaticProgress.setVisibility(View.INVISIBLE);
                (tagMode ? automaticIcon : manualIcon).setVisibility(View.VISIBLE);
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    /**
     * Relies on initViews having run, because the icon fields are only assigned there; an absent
     * "imanual" key reads as false and marks the automatic option.
     */
    @Override
    public void readArguments(Fragment f) {
        (f.getArguments().getBoolean("imanual") ? manualIcon : automaticIcon).setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        ((ImageButton) rootView.findViewById(R.id.image_button_option_account_photos_of_you_back)).setOnClickListener(this);
        automaticIcon = (ImageView) rootView.findViewById(R.id.imageview_option_account_photos_of_you_add_automatically);
        manualIcon = (ImageView) rootView.findViewById(R.id.imageview_option_account_photos_of_you_add_manually);
        ((TextView) rootView.findViewById(R.id.text_view_option_account_photos_of_you_add_manually_learn_more)).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_photos_of_you_add_manually).setOnClickListener(this);
        rootView.findViewById(R.id.layout_option_account_photos_of_you_add_automatically).setOnClickListener(this);
        automaticProgress = (ProgressBar) rootView.findViewById(R.id.progreessbar_account_photos_of_you_add_auto);
        manualProgress = (ProgressBar) rootView.findViewById(R.id.progreessbar_account_photos_of_you_add_manuall);
    }

    /**
     * These lifecycle points need no work; only onDestroy releases the view.
     */
    @Override
    public void onStart(Fragment f) {

    }

    @Override
    public void onPause(Fragment f) {

    }

    @Override
    public void onResume(Fragment f) {

    }

    @Override
    public void onStop(Fragment f) {

    }

    @Override
    public void onDestroyView(Fragment f) {

    }

    @Override
    public void onDestroy(Fragment f) {
        // Hands rootView to the base class's releaseView when the fragment is destroyed.
        super.releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_button_option_account_photos_of_you_back:
                getActivity().onBackPressed();
                break;
            case R.id.text_view_option_account_photos_of_you_add_manually_learn_more:
                MediaUtils.openUrl(getActivity(), "http://help.instagram.com/433611883398929/");
                break;
            case R.id.layout_option_account_photos_of_you_add_automatically:
                // A visible icon means this option is already in effect, so no request is sent.
                if (automaticIcon.getVisibility() == View.VISIBLE)
                    break;
                setTagMode(false);
                break;
            case R.id.layout_option_account_photos_of_you_add_manually:
                if (manualIcon.getVisibility() == View.VISIBLE)
                    break;
                setTagMode(true);
                break;
        }
    }
}
