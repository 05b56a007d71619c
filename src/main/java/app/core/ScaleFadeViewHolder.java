/*
 * Full-screen profile-photo screen built on BaseFragment, which also acts as Glide's load
 * listener. initViews finds the views, then readArguments reads the "user" argument, starts the
 * image load and wires the buttons. readArguments uses those views, so initViews must run first.
 * The Glide callbacks hide the spinner on success and on failure. onDestroyView leaves full
 * screen, and onDestroy cancels the load and drops the button listeners. The options button opens
 * a bottom sheet whose download action saves the shown photo.
 */
package app.core;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;

public class ScaleFadeViewHolder extends BaseFragment implements RequestListener<Drawable> {

    private ImageView bigPhoto;
    private ImageButton photoButton;
    private ImageButton optionButton;
    private TextView usernameText;
    private ViewGroup headerLayout;
    private ProgressBar progressBar;

    public ScaleFadeViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, ir.elrelio.R.layout.layout_photo_fullsize);
    }

    @Override
    public void readArguments(Fragment fragment) {
        // Runs before the early returns, so full screen is applied even when no photo is shown.
        // onDestroyView turns it off.
        FragmentNavigator.setFullScreen(fragment.getActivity(), rootView, true);
        // When the user or the profile picture URL is missing, the method returns before any
        // listener is attached, so the screen stays full screen with every button inert.
        DirectUser user = (DirectUser) fragment.getArguments().getSerializable("user");
        if(user==null)
            return;
        if(user.getProfilePicUrl() == null)
            return;

        // The spinner is shown before loading starts and hidden only by onResourceReady or
        // onLoadFailed.
        progressBar.setVisibility(View.VISIBLE);
        final boolean hdCaptured;

        // HD versions are preferred whenever the list is non-empty. hdCaptured records that choice
        // so the download action later picks a URL from the same source.
        if(user.getHdProfilePicVersions()!=null && user.getHdProfilePicVersions().size()>0){
            hdCaptured = true;
            MediaUtils.loadImageFromList(fragment.getActivity(),user.getHdProfilePicVersions(), bigPhoto, this);
            usernameText.setText(ir.elrelio.R.string.t_hd);
        }
        else {
            hdCaptured = false;
            MediaUtils.loadImageWithListener(fragment.getActivity(), bigPhoto, user.getProfilePicUrl(), this);
            usernameText.setText(ir.elrelio.R.string.t_normat_quality);
        }

        optionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final AnimatedDialogFragment dialogFragment  = new AnimatedDialogFragment();
                ProfessionalMenuDialog presenter = new ProfessionalMenuDialog();
                dialogFragment.setPresenter(presenter);
                dialogFragment.setPosition(AnimatedDialogFragment.Position.BOTTOM);
                dialogFragment.setGravity(Gravity.BOTTOM);
                dialogFragment.setDuration(400);
                dialogFragment.setCancelable(true);
                dialogFragment.setCancelableOnTouchOutside(true);

                presenter.setDownloadListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: storage access first, which shows the permission
                        // dialog if it is missing; then MediaUtils.isAvailable, which launches the
                        // ad activity when it is false; and only then the download itself.
                        if (!MediaUtils.ensureStorage(getActivity()))
                            FragmentNavigator.showStoragePermissionDialog(getActivity());
                        else {
                            if (!MediaUtils.isAvailable()) {
                                FragmentNavigator.launchAdActivity((Context) getActivity());
                            } else {
                                String url;
                                // In the HD case the last entry of the version list is taken.
                                if(hdCaptured)
                                    url = user.getHdProfilePicVersions().get(user.getHdProfilePicVersions().size()-1).getUrl();
                                else
                                    url = user.getProfilePicUrl();

                                final DownloadNotification downloadNotification;

                            // The bitmap on screen is passed along only when the drawable is a
                            // BitmapDrawable, for example once a load has finished. Otherwise null
                            // is passed.
                            if(bigPhoto.getDrawable() instanceof BitmapDrawable)
                                downloadNotification = new DownloadNotification(getActivity(), url, ((BitmapDrawable)bigPhoto.getDrawable()).getBitmap());
                           else
                                downloadNotification = new DownloadNotification(getActivity(), url, null);

                            downloadNotification.start();
                            }
                        }
                        // Runs in every branch, so the sheet closes whether the download started,
                        // a permission dialog opened or the ad activity launched.
                        dialogFragment.dismiss();
                    }
                });
                presenter.setCancelListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        dialogFragment.dismiss();
                    }
                });

                dialogFragment.show(getActivity().getFragmentManager(),"dialogf");
            }
        });
        bigPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo toggles the header between VISIBLE and GONE. An INVISIBLE
                // header becomes VISIBLE.
                headerLayout.setVisibility(headerLayout.getVisibility()==View.VISIBLE ? View.GONE:View.VISIBLE);
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The close button behaves like the system back key.
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        progressBar.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public void initViews() {
        bigPhoto = rootView.findViewById(ir.elrelio.R.id.big_photo);
        photoButton = rootView.findViewById(ir.elrelio.R.id.image_button_photo);
        optionButton = rootView.findViewById(ir.elrelio.R.id.image_button_option);
        usernameText = rootView.findViewById(ir.elrelio.R.id.text_view_photo_username);
        progressBar = rootView.findViewById(ir.elrelio.R.id.photo_progress);
        headerLayout = rootView.findViewById(ir.elrelio.R.id.layout_photo_header);
    }


    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onPause(Fragment fragment) {

    }



    @Override
    public void onResume(Fragment fragment) {

    }

    @Override
    public void onStop(Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {
        FragmentNavigator.setFullScreen(fragment.getActivity(), rootView, false);
    }

    @Override
    public void onDestroy(Fragment fragment) {
        // Cancels any pending Glide request for the photo before the listeners and the root view
        // are released.
        ir.elrelio.GlideApp.with(getActivity()).clear(bigPhoto);
        usernameText.setText("");
        photoButton.setOnClickListener(null);
        optionButton.setOnClickListener(null);
        releaseView(rootView);
    }
}
