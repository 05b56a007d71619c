/*
 * Share screen for picked media. readArguments loads the picked items, sets the story flag from
 * the activity intent, and shows the first item's thumbnail. A tap on share picks a single-photo,
 * single-video or album upload. Each upload starts an UploadNotification, reads the caption on the
 * calling thread, runs the upload on a new thread through AppGlobals.session, and closes the
 * screen at once without waiting. On success the notification completes and the home list
 * refreshes. On failure the notification shows the error text, the error is logged and an error
 * dialog opens.
 */
package app.core;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.elrelio.R;
import ir.elrelio.fragments.OptionsFragment;
import ir.ui.FragmentNavigator;
import ir.ui.views.MentionEditText;
import ir.a.PickerType;
import ir.b.DirectVideoSource;
import ir.b.PhotoUpload;

import java.io.File;
import java.util.ArrayList;

public class ShareUploadFragment extends BaseFragment implements View.OnClickListener {

    private String logTag = "ShareUploadFragmentContent";
    /**
     * Picked media from the "items" argument. Each item's name is used as a local file path, and
     * an image URL containing "video" marks the item as a video.
     */
    ArrayList<SearchItem> items;
    // The picker's "type": a story post goes to the story, a timeline post to the feed.
    private boolean story;
    private View addLocationButton;
    private ImageView postImageView;
    private MentionEditText captionEditText;
    private View backButton;
    private View shareButton;
    private View tagPeopleButton;

    /*
    * Constructor
    * */
    public ShareUploadFragment(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup, R.layout.layout_share_upload);
    }

    /**
     * The share screen is opened over the home screen, so back closes it and the home stays.
     */
    private void closeScreen() {
        getActivity().onBackPressed();
    }

    private void uploadSingle(SearchItem item) {
        // The notification gets the preview's bitmap only when the image view holds a
        // BitmapDrawable; any other drawable, or none, passes null.
        UploadNotification uploadNotification = postImageView.getDrawable() instanceof BitmapDrawable ? new UploadNotification(getActivity(), ((BitmapDrawable) postImageView.getDrawable()).getBitmap()) : new UploadNotification(getActivity(), null);
        uploadNotification.start();

        // The caption is read here, before the task starts, and captured as a final string for the
        // background thread.
        final String _content = captionEditText.getText().toString();
        AppGlobals.runInBackground(new BackgroundTask(logTag) {
            @Override
            public FeedStory doInBackground() throws Exception {
                // The item's name is treated as the path of the image file on disk.
                String filename = item.getName();

                File imageFile = new File(filename);
                DirectVideoSource _feedItem = new DirectVideoSource(MediaUtils.loadImageInfo(imageFile, null));
                _feedItem.setCaption(_content);
                // The story flag picks the story API; otherwise the photo is uploaded as a
                // FEED_TIMELINE post through the uploader.
                return story ? AppGlobals.session.storyApi.postPhoto(_feedItem)
                        : AppGlobals.session.uploader.uploadPhoto(FeedStoryType.FEED_TIMELINE, _feedItem, null, null);
            }

            @Override
            public void onSuccess(Object result) {
                uploadNotification.showCompleted();
                // Asks the home fragment, if present, to reload its content so the new post can
                // appear.
                ShareUploadFragment.this.returnToHome();
            }

            @Override
            public void onError(Exception _e) throws Exception {
                uploadNotification.showCompletedWithText("Uploading failed : " + _e.getMessage());
                Logger.logError(ShareUploadFragment.this.logTag, _e);

                // The dialog is given the application context rather than the activity.
                FragmentNavigator.showErrorDialog(ShareUploadFragment.this.getActivity().getApplicationContext(), _e);
            }
        });

        // Runs right after the task is handed to its thread, so the screen closes while the upload
        // goes on.
        closeScreen();
    }

    private void uploadMultiple(final ArrayList<SearchItem> items) {
        UploadNotification uploadNotification = postImageView.getDrawable() instanceof BitmapDrawable ? new UploadNotification(getActivity(), ((BitmapDrawable) postImageView.getDrawable()).getBitmap()) : new UploadNotification(getActivity(), null);
        uploadNotification.start();

        final String _content = captionEditText.getText().toString();
        AppGlobals.runInBackground(new BackgroundTask(logTag) {
            @Override
            public MultiUploadResult doInBackground() throws Exception {
                // One untyped list holds both video and photo infos, in the same order as items.
                ArrayList photoInfos = new ArrayList<>();
                for (SearchItem item : items) {
                    // Same video test as in onClick: an image URL containing "video" means the
                    // item is loaded as a video.
                    if (item.getImageUrl().contains("video")) {
                        photoInfos.add(MediaUtils.loadVideoInfo(new File(item.getName()), null, 60));
                    } else {
                        photoInfos.add(MediaUtils.loadImageInfo(new File(item.getName()), null));
                    }

                }
                // This DirectVideoSource wraps no media info and only carries the caption; the
                // media go to postAlbum in photoInfos.
                DirectVideoSource _feedItem = new DirectVideoSource(null);
                _feedItem.setCaption(_content);
                return AppGlobals.session.uploader.postAlbum(_feedItem, photoInfos);
            }

            @Override
            public void onSuccess(Object result) {
                uploadNotification.showCompleted();
                ShareUploadFragment.this.returnToHome();
            }

            @Override
            public void onError(Exception _e) throws Exception {
                uploadNotification.showCompletedWithText("Uploading failed : " + _e.getMessage());
                Logger.logError(ShareUploadFragment.this.logTag, _e);
                FragmentNavigator.showErrorDialog(ShareUploadFragment.this.getActivity().getApplicationContext(), _e);
            }
        });
        closeScreen();
    }

    private void uploadVideo(SearchItem item) {
        UploadNotification uploadNotification = postImageView.getDrawable() instanceof BitmapDrawable ? new UploadNotification(getActivity(), ((BitmapDrawable) postImageView.getDrawable()).getBitmap()) : new UploadNotification(getActivity(), null);
        uploadNotification.start();

        final String _content = captionEditText.getText().toString();
        AppGlobals.runInBackground(new BackgroundTask(logTag) {
            @Override
            public VideoFinalConfigureResponse doInBackground() throws Exception {
                String filename = item.getName();
                // The video file is opened from the item's name taken as its path.
                DirectVideoSource _feedItem = new DirectVideoSource(MediaUtils.loadVideoInfo(new File(filename), null, 60));
                _feedItem.setCaption(_content);
                // A thumbnail file is saved from the video and loaded with the video info's upload
                // id, then sent with the video in both branches.
                PhotoUpload thumb = MediaUtils.loadImageInfo(MediaUtils.saveVideoThumbnail(item.getName()), _feedItem.getOwner().getUploadId());
                return story ? AppGlobals.session.storyApi.postVideo(_feedItem, thumb)
                        : AppGlobals.session.uploader.configureVideo(FeedStoryType.FEED_TIMELINE, _feedItem, thumb, null, null);
            }

            @Override
            public void onSuccess(Object result) {
                uploadNotification.showCompleted();
                ShareUploadFragment.this.returnToHome();
            }

            @Override
            public void onError(Exception _e) throws Exception {
                uploadNotification.showCompletedWithText("Uploading failed : " + _e.getMessage());
                Logger.logError(ShareUploadFragment.this.logTag, _e);
                FragmentNavigator.showErrorDialog(ShareUploadFragment.this.getActivity().getApplicationContext(), _e);

            }
        });

        closeScreen();
    }

    private void returnToHome() {
        // Looks up the home fragment by the tag in fragment_name_home. If no fragment has that
        // tag, or it is not an OptionsFragment, nothing is refreshed.
        final Fragment _feed = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_home));
        if (_feed instanceof OptionsFragment) {
            ((OptionsFragment) _feed).getPresenter().refresh();
        }
    }

    @Override
    public void readArguments(Fragment fragment) {
        // Needs an "items" argument holding a list with at least one entry, since items.get(0)
        // follows. story is true only when the intent's "type" extra is the PickerType.STORY_POST
        // constant itself, compared with ==.
        items = (ArrayList<SearchItem>) fragment.getArguments().getSerializable("items");
        story = getActivity().getIntent().getSerializableExtra("type") == PickerType.STORY_POST;
        // The thumbnail is drawn into postImageView, so initViews must already have bound that
        // view.
        MediaUtils.loadThumbnail(getActivity(), items.get(0).getName(), postImageView);
    }

    @Override
    public void initViews() {
        backButton = rootView.findViewById(R.id.image_button_share_back);
        backButton.setOnClickListener(this);
        shareButton = rootView.findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        postImageView = (ImageView) rootView.findViewById(R.id.post_imageView);

        captionEditText = (MentionEditText) rootView.findViewById(R.id.write_caption);
        addLocationButton = rootView.findViewById(R.id.layout_share_add_location);
        addLocationButton.setOnClickListener(this);
        tagPeopleButton = rootView.findViewById(R.id.text_view_share_tag_people);
        tagPeopleButton.setOnClickListener(this);


        // INVISIBLE hides the main layout but keeps its space, unlike GONE.
        rootView.findViewById(R.id.layout_share_main).setVisibility(View.INVISIBLE);
        // The caption starts empty each time the views are built.
        captionEditText.setText("");
    }


    @Override
    public void onClick(View view) {
        // Add-location and tag-people clicks are registered but land on default and do nothing.
        switch (view.getId()) {
            case R.id.image_button_share_back:
                getActivity().onBackPressed();
                return;
            case R.id.button_share:
                // Exactly one item goes to uploadVideo or uploadSingle by the "video" test on its
                // image URL. Any other count, zero included, goes to uploadMultiple.
                if (items.size() == 1) {
                    SearchItem item = items.get(0);
                    if (item.getImageUrl().contains("video")) {
                        uploadVideo(item);
                    } else {
                        uploadSingle(item);
                    }
                } else {
                    uploadMultiple(items);
                }
                return;
            default:
                return;
        }
    }

    /**
     * None of these lifecycle overrides does any work for this screen.
     */
    @Override
    public void onPause(Fragment fragment) {

    }

    @Override
    public void onStop(Fragment fragment) {

    }

    @Override
    public void onDestroy(Fragment fragment) {

    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onResume(Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }


}
