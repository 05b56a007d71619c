/*
 * Drives the edit-profile screen. readArguments disables the accept button and loads the current
 * account on a background task through accountApi.fetchStoryTray. The user in that reply fills the
 * picture and four text fields. The button is enabled only after the load succeeds, so the form
 * cannot be saved before it is filled. save reads the fields, sends them through
 * accountApi.editProfile, binds the returned user and closes the screen.
 */
package app.core;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

/**
 * Edit profile: loads the logged-in account's own user, and saves the edited name, username,
 * website and bio back through the account service.
 */
public class MapPresenter extends BaseFragment implements View.OnClickListener {
    private final String logTag = "EditProfile";
    private EditText nameText, usernameText, websiteText, bioText;
    private ImageView profilePicture;
    private ProgressBar progressBar;
    private View acceptButton;

    public MapPresenter(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_edit_profile);
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.image_button_edit_profile_close).setOnClickListener(this);
        acceptButton = rootView.findViewById(R.id.image_button_edit_profile_accept);
        acceptButton.setOnClickListener(this);
        profilePicture = (ImageView) rootView.findViewById(R.id.edit_profile_picture);
        progressBar = (ProgressBar) rootView.findViewById(R.id.edit_profile_progress);
        nameText = (EditText) rootView.findViewById(R.id.edit_text_edit_profile_name);
        usernameText = (EditText) rootView.findViewById(R.id.edit_text_edit_profile_username);
        websiteText = (EditText) rootView.findViewById(R.id.edit_text_edit_profile_website);
        bioText = (EditText) rootView.findViewById(R.id.edit_text_edit_profile_bio);
    }

    @Override
    public void readArguments(Fragment fragment) {
        acceptButton.setEnabled(false);
        AppGlobals.runInBackground(new BackgroundTask<StoryTrayResult>(logTag) {
            @Override
            public StoryTrayResult doInBackground() throws Exception {
                return AppGlobals.session.accountApi.fetchStoryTray();
            }

            @Override
            public void onSuccess(StoryTrayResult result) {
                progressBar.setVisibility(View.GONE);
                bindUser(result.getUser());
                acceptButton.setEnabled(true);
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                // After a failed load the accept button stays disabled, so the screen can only be
                // closed.
                FragmentNavigator.showErrorDialog(getContext(), e);
            }
        });
    }

    private void bindUser(DirectUser user) {
        MediaUtils.loadImage(getActivity(), profilePicture, user.getProfilePicUrl());
        nameText.setText(user.getFullName());
        usernameText.setText(user.getUsername());
        websiteText.setText(user.getExternalUrl());
        bioText.setText(user.getBiography());
    }

    private void save() {
        // Only the username is trimmed. Name, website and bio are sent exactly as typed,
        // surrounding spaces included.
        final String username = usernameText.getText().toString().trim();
        final String name = nameText.getText().toString();
        final String website = websiteText.getText().toString();
        final String bio = bioText.getText().toString();
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled while the request runs, so a second tap cannot send the edit
        // twice.
        acceptButton.setEnabled(false);
        AppGlobals.runInBackground(new BackgroundTask<StoryTrayResult>(logTag) {
            @Override
            public StoryTrayResult doInBackground() throws Exception {
                return AppGlobals.session.accountApi.editProfile(username, name, website, bio);
            }

            @Override
            public void onSuccess(StoryTrayResult result) {
                progressBar.setVisibility(View.GONE);
                acceptButton.setEnabled(true);
                bindUser(result.getUser());
                // Success closes the screen. On failure it stays open with the edits kept and the
                // button enabled again, so the user can try again.
                getActivity().onBackPressed();
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                acceptButton.setEnabled(true);
                FragmentNavigator.showErrorDialog(getContext(), e);
            }
        });
    }

    @Override
    public void onDestroyView(Fragment fragment) {
        // Hides the soft keyboard that an edited field may have opened, before the view goes away.
        FragmentNavigator.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy(Fragment fragment) {
        releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_button_edit_profile_close:
                getActivity().onBackPressed();
                break;
            case R.id.image_button_edit_profile_accept:
                save();
                break;
        }
    }
}
