/*
 * Runs the screen where the user names a new saved collection. initViews wires the back and next
 * buttons, and readArguments reads whether media is already selected. On next, a non-empty name
 * either creates the collection on a background task or opens the collection screen in add-item
 * mode to choose items first. A successful create adds the new entry at the top of the
 * saved-archive list, if that list is showing, and leaves the screen.
 */
package app.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.a.CollectionAction;
import ir.elrelio.R;
import ir.elrelio.fragments.DetailFragment2;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class CreateCollectionFragment extends BaseFragment implements View.OnClickListener {


    private EditText collectionNameInput;
    private boolean hasMedia;
    /**
     * Tag handed to every background task this screen starts.
     */
    private final String requestTag="42";

    public CreateCollectionFragment(LayoutInflater inflater,ViewGroup container) {
        super(inflater,container,R.layout.layout_collection_add);
    }

    @Override
    public void readArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        // Bundle.getBoolean returns false when "media_count" is absent, which sends the user down
        // the add-item path.
        hasMedia = args.getBoolean("media_count");

    }

    @Override
    public void initViews() {
        ((ImageButton) rootView.findViewById(R.id.image_button_saved_create_collection_back)).setOnClickListener(this);
        collectionNameInput = rootView.findViewById(R.id.edit_text_saved_create_collection_name);
        ((TextView)rootView.findViewById(R.id.text_view_saved_create_collection_next)).setOnClickListener(this);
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
        super.releaseView(rootView);
    }

    @Override
    public void onClick(View view) {
        // The tapped view is disabled while the click is handled and is re-enabled at the end or
        // on the empty-name return, so a quick double tap does not run the action twice.
        view.setClickable(false);
        switch (view.getId()) {
            case R.id.image_button_saved_create_collection_back:
                getActivity().onBackPressed();
                break;
            case R.id.text_view_saved_create_collection_next:
                String name = collectionNameInput.getText().toString();
                // An empty name does nothing; a name of only spaces is not empty and passes.
                if (name.isEmpty()) {
                    view.setClickable(true);
                    return;
                }
                // The input is cleared and the keyboard hidden before either branch, so both paths
                // leave the field blank.
                collectionNameInput.setText("");
                FragmentNavigator.hideKeyboard(getActivity());
                // This collection has only its name set and no id; it is used just to open the
                // add-item screen.
                Collection collection = new Collection(null);
                collection.setCollectionName(name);
                if (hasMedia) {
                    createCollection(name);
                }else {
                    FragmentNavigator.openCollection(getActivity(), collection, CollectionAction.ADDITEM);
                }
                break;
        }

        view.setClickable(true);
    }
    private void createCollection(final String name) {
        AppGlobals.runInBackground(new BackgroundTask<CollectionResult>(requestTag) {
            @Override
            public CollectionResult doInBackground() throws Exception {
                // The call receives the name and a null list; its result supplies the new id and
                // name used in onSuccess.
                return AppGlobals.session.feedApi.fetchContextualPost(name, (ArrayList) null);

            }

            @Override
            public void onSuccess(CollectionResult result) {
                // A FeedItem holding only id and name is enough for the archive list to show the
                // new entry.
                FeedItem item = new FeedItem(null);
                item.setCollectionId(result.getCollectionId());
                item.setCollectionName(result.getCollectionName());

                Fragment fragment = getActivity().getFragmentManager()
                        .findFragmentByTag(getActivity().getString(R.string.fragment_name_archive_saved));
                // findFragmentByTag returns null when the archive screen is not present, and
                // instanceof is then false, so the prepend is skipped.
                if (fragment instanceof DetailFragment2) {
                    ((DetailFragment2) fragment).getPresenter().getCollectionsFragment().getHolder().getAdapter().prependItem(item);
                }
                // The screen closes only after a successful create; on error it stays open with
                // the dialog.
                getActivity().onBackPressed();

            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });

    }
}
