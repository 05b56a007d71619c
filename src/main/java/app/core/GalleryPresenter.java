/*
 * Shows one post in a PostViewHolder added to the holder frame. readArguments binds the FeedItem
 * passed under "item" at once. Given only an "id", it instead shows the progress bar, fetches that
 * post on a background task and binds the first item of the reply. The fragment's pause, resume
 * and destroy calls are passed on to the holder once it exists.
 */
package app.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

/**
 * The single-post screen: one PostViewHolder for the "item" argument, or, when only the media
 * "id" is given (activity feed), for the post loaded by that id.
 */
public class GalleryPresenter extends BaseFragment {
    private final String tag = "MediaContent";
    private FrameLayout postHolder;
    private ProgressBar progressBar;
    private PostViewHolder postView;

    public GalleryPresenter(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_media_post);
    }

    @Override
    public void initViews() {
        postHolder = (FrameLayout) rootView.findViewById(R.id.layout_media_post_holder);
        progressBar = (ProgressBar) rootView.findViewById(R.id.media_progress);
        rootView.findViewById(R.id.image_button_media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void readArguments(Fragment fragment) {
        FeedItem item = (FeedItem) fragment.getArguments().getSerializable("item");
        final String id = fragment.getArguments().getString("id");
        // A passed item wins: the id is then ignored and no request is made.
        if (item != null) {
            showPost(item);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        AppGlobals.runInBackground(new BackgroundTask<TextResponse>(tag) {
            @Override
            public TextResponse doInBackground() throws Exception {
                return AppGlobals.session.feedApi.getPost(id);
            }

            @Override
            public void onSuccess(TextResponse result) {
                progressBar.setVisibility(View.GONE);
                // An empty or missing item list only hides the progress bar and leaves the frame
                // empty, with no error shown.
                if (result.getItems() != null && result.getItems().size() > 0)
                    showPost(result.getItems().get(0));
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    private void showPost(FeedItem item) {
        postView = new PostViewHolder(LayoutInflater.from(getActivity()), postHolder);
        postHolder.addView(postView.getRootView());
        Bundle args = new Bundle();
        // The holder reads the post under "it" and the calling screen's name under "ivokedBy", so
        // these keys must match the ones it reads.
        args.putSerializable("it", item);
        args.putString("ivokedBy", getActivity().getString(R.string.fragment_name_media));
        postView.bind(args);
    }

    @Override
    public void onPause(Fragment fragment) {
        // postView stays null until a post is shown, so lifecycle calls that arrive before the
        // fetch returns do nothing.
        if (postView != null) postView.onPause(fragment);
    }

    @Override
    public void onResume(Fragment fragment) {
        if (postView != null) postView.onResume(fragment);
    }

    @Override
    public void onDestroy(Fragment fragment) {
        if (postView != null) postView.onDestroy(fragment);
        super.releaseView(rootView);
    }
}
