/*
 * Runs the screen that renames, re-covers or deletes an existing saved collection. initViews must
 * run before readArguments, which loads the "col" argument and fills the name field and cover
 * image. Cover changes go through updateCover, which picks an image and records the chosen item on
 * the shared collection. Save and delete start background tasks with this screen's tag and update
 * the saved-archive list, if it is showing, so it matches.
 */
package app.core;

import android.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ir.a.CollectionAction;
import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.elrelio.fragments.DetailFragment2;
import ir.elrelio.fragments.PhotoFragment;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;

public class EditCollectionFragment extends BaseFragment implements View.OnClickListener {

    private Collection collection;
    private ImageView coverView;
    private TextView nameView;
    /**
     * Tag handed to every background task this screen starts.
     */
    private final String requestTag="44";

    public EditCollectionFragment(LayoutInflater inflater,ViewGroup container) {
        super(inflater,container, R.layout.layout_saved_collection_edit);
    }

    @Override
    public void readArguments(Fragment fragment) {
        // Requires a serializable "col" argument. initViews must already have run, because
        // nameView and coverView are used next.
        collection = (Collection) fragment.getArguments().getSerializable("col");
        if (collection.getCoverItem() != null) {
            updateCover(collection.getCoverItem());
        }
        if (collection.getCollectionName() != null) {
            nameView.setText(collection.getCollectionName());
        }

    }

    /**
     * The cover image is taken from the item's own image versions, then from its first album item,
     * then from its user's profile picture; with none found the collection's cover item is left
     * unchanged.
     */
    void updateCover(FeedItem item) {
        if (item == null) return;
        ImageVersions image = null;
        if (item.getImageVersions() != null) {
            image = item.getImageVersions();
        } else if (item.getAlbumItems() != null && item.getAlbumItems().size() > 0 && item.getAlbumItems().get(0).getImageVersions() != null) {
            image = item.getAlbumItems().get(0).getImageVersions();
        }else if(item.getUser()!=null) {
            image = item.getUser().getProfilePicture();
        }
        if (image == null) return;
        // The cover item is stored only once an image exists, so saveCollection never sends a
        // cover that could not be shown.
        collection.setCoverItem(item);
        MediaUtils.loadImageFromItem(getActivity(), image, coverView);

    }

    @Override
    public void initViews() {
        ((ImageButton) rootView.findViewById(R.id.image_button_saved_collection_edit_close)).setOnClickListener(this);
        // Tapping the image and tapping the change-cover text both open the same cover-change
        // screen.
        coverView = ((ImageView) rootView.findViewById(R.id.image_view_saved_collection_edit_cover));
        coverView.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.text_view_saved_collection_edit_change_cover)).setOnClickListener(this);
        nameView = ((TextView) rootView.findViewById(R.id.edit_text_saved_collection_name));
        ((TextView) rootView.findViewById(R.id.text_view_delete_collection_edit_delete)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.image_button_saved_collection_edit_accept)).setOnClickListener(this);
    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onResume(Fragment fragment) {

    }

    @Override
    public void onPause(Fragment fragment) {

    }

    @Override
    public void onStop(Fragment fragment) {

    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }

    @Override
    public void onDestroy(Fragment fragment) {
        // Clearing Glide's request for the cover view stops a pending load from writing into the
        // view after it is released.
        GlideApp.with(getActivity()).clear(coverView);
        super.releaseView(rootView);
    }

    @Override
    public void onClick(View view) {
        // The tapped view is disabled while the click is handled and re-enabled at the end of this
        // method.
        view.setClickable(false);
        switch (view.getId()) {
            case R.id.image_button_saved_collection_edit_close:
                getActivity().onBackPressed();
                break;
            case R.id.image_view_saved_collection_edit_cover:
            case R.id.text_view_saved_collection_edit_change_cover:
                // The current collection object is passed along so the cover-change screen works
                // on the same instance.
                FragmentNavigator.openCoverChange(getActivity(), collection, CollectionAction.CHANGE_COVER);
                break;
            case R.id.text_view_delete_collection_edit_delete:
                // A confirmation dialog guards delete: positive dismisses and deletes, negative
                // only dismisses, and touching outside cancels.
                final AnimatedDialogFragment dialog = new AnimatedDialogFragment();
                SureDialog sureDialog = new SureDialog();
                dialog.setPresenter(sureDialog);
                dialog.setPosition(AnimatedDialogFragment.Position.SCALE);
                dialog.setGravity(Gravity.CENTER);
                dialog.setDuration(400);
                dialog.setCancelable(true);
                dialog.setCancelableOnTouchOutside(true);
                sureDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteCollection();

                    }
                });
                sureDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                sureDialog.setTitle(getActivity().getString(R.string.t_sure_delete_collection));
                dialog.show(getActivity().getFragmentManager(), "dialogf");
                break;
            case R.id.image_button_saved_collection_edit_accept:
                saveCollection();
                break;

        }


        view.setClickable(true);
    }


    /**
     * Saves the name and cover, then closes the screen at once without waiting for the server.
     */
    private void saveCollection() {
        AppGlobals.runInBackground(new BackgroundTask<CollectionUpdateResult>(requestTag) {
            @Override
            public CollectionUpdateResult doInBackground() throws Exception {
                // The cover id is the media id, or the user id when the item has no id, or null
                // when no cover is set.
                FeedItem item = collection.getCoverItem();
                String coverId = null;
                if (item != null) {
                    if (item.getId() != null) coverId = item.getId();
                    else if (item.getUser() != null) coverId = item.getUser().getId();
                }
                // An empty name field keeps the current name; with the field "" and name "Trips",
                // "Trips" is sent.
                return AppGlobals.session.feedApi.updateCollection(nameView.getText().toString().isEmpty() ? collection.getCollectionName() : nameView.getText().toString(), collection.getCollectionId(), coverId);
            }

            @Override
            public void onSuccess(CollectionUpdateResult result) {
                // A light FeedItem carries only id, name and cover into the archive list's
                // replaceItem.
                FeedItem item = new FeedItem(null);
                // The list entry is looked up by the collection's current id and replaced with the
                // server's id, name and cover.
                item.setCollectionId(result.getId());
                item.setCollectionName(result.getName());
                item.setCoverMedia(result.getCoverMedia());
                Fragment fragment = getActivity().getFragmentManager()
                        .findFragmentByTag(getActivity().getString(R.string.fragment_name_archive_saved));
                if (fragment instanceof DetailFragment2) {
                    ((DetailFragment2) fragment).getPresenter().getCollectionsFragment().getHolder().getAdapter().replaceItem(collection.getCollectionId(), item);
                }
            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
        // This runs right after the task is queued, so the screen is already gone when onSuccess
        // or onError arrives.
        getActivity().onBackPressed();
    }
    /**
     * Sends the collection id on a background task, but updates the UI right away instead of
     * waiting for the result.
     */
    private void deleteCollection() {
        AppGlobals.runInBackground(new BackgroundTask<CollectionDeleteResponse>(requestTag) {
            @Override
            public CollectionDeleteResponse doInBackground() throws Exception {
                // A successful reply needs no handling here because the list entry was already
                // removed below.
                return AppGlobals.session.feedApi.fetchMediaComments(collection.getCollectionId());
            }

            @Override
            public void onSuccess(CollectionDeleteResponse result) {
            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
        // The entry is removed from the archive list before the server answers; a later failure
        // only shows the error dialog.
        Fragment fragment = getActivity().getFragmentManager()
                .findFragmentByTag(getActivity().getString(R.string.fragment_name_archive_saved));
        if (fragment instanceof DetailFragment2) {
                ((DetailFragment2) fragment).getPresenter().getCollectionsFragment().getHolder().getAdapter().removeItemById(collection.getCollectionId());
        }
         // The open collection screen is also removed when it is a PhotoFragment, so going back
         // does not return to the deleted collection.
         fragment = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_collection));
        if(fragment instanceof  PhotoFragment) {
            FragmentNavigator.removeFragment(getActivity(), fragment);
        }
        getActivity().onBackPressed();

    }
}
