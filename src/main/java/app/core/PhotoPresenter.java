/*
 * Shows the media of one collection in a three-column grid and, depending on the mode read from
 * the fragment arguments, lets the user browse it, pick items to add, or pick a new cover.
 * initViews must run before readArguments, because readArguments and the loading helpers use the
 * buttons and progress bars it looks up. Paging state (nextCursor and hasMore) is shared between
 * the scroll listener and the background-task callbacks. A null cursor always means the next
 * result replaces the grid, and any other cursor means the result is appended. Delete, add and
 * create actions go through FeedApi, update other open fragments found by tag, and then leave with
 * onBackPressed.
 */
package app.core;

import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.a.CollectionAction;
import ir.elrelio.R;
import ir.elrelio.fragments.DetailFragment2;
import ir.elrelio.fragments.MainFragment;
import ir.elrelio.fragments.NoteFragment;
import ir.elrelio.fragments.PhotoFragment;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class PhotoPresenter extends BaseFragment implements View.OnClickListener{
  public PhotoPresenter(LayoutInflater inflater, ViewGroup container) {
    super(inflater, container, R.layout.layout_collection_alone);
  }
  public Collection getCollection() {
    return collection;
  }
  /**
   * Sends the selected ids under the collection name. On success, the new collection goes to the
   * top of the saved-collections grid if the archive fragment is present, the add-collection
   * fragment is removed, and the screen goes back.
   */
  private void addToSavedCollection(final String collectionName, final ArrayList<String> itemIds) {
    showLoading();
    BackgroundTask<CollectionResult> backgroundTask = new BackgroundTask<CollectionResult>(requestTag) {
      @Override
      public CollectionResult doInBackground() throws Exception {
        return AppGlobals.session.feedApi.fetchContextualPost(collectionName,itemIds);
      }
      @Override
      public void onSuccess(CollectionResult result) {
        hideLoading();
        FeedItem feedItem = new FeedItem(null);
        feedItem.setCollectionId(result.getCollectionId());
        feedItem.setCollectionName(result.getCollectionName());
        feedItem.setCoverMedia(result.getCoverMedia());
        // The fragment may be missing or of another type, so the instanceof check protects the
        // cast. prependItem ignores the item if the result had no collection id.
        Fragment fragment = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_archive_saved));
        if (fragment instanceof DetailFragment2)
        {
          ((DetailFragment2) fragment).getPresenter().getCollectionsFragment().getHolder().getAdapter().prependItem(feedItem);
        }
        Fragment f = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_add_collection));
        if (f instanceof MainFragment) {
          FragmentNavigator.removeFragment(getActivity(), f);
        }
        // This runs after removing the add-collection fragment, so going back leaves this screen
        // too.
        getActivity().onBackPressed();
      }
      @Override
      public void onError(Exception e) throws Exception {
        hideLoading();
        FragmentNavigator.showErrorDialog(getActivity(), e);
      }
    };
    AppGlobals.runInBackground(backgroundTask);
  }
  /**
   * A null list means there is nothing to send, and the screen just goes back. An empty list still
   * sends a request.
   */
  private void addSelectedItems(final ArrayList<String> itemIds) {
    if (itemIds == null) {
      getActivity().onBackPressed();
      return;
    }
    showLoading();
    BackgroundTask<CollectionEditResponse> backgroundTask = new BackgroundTask<CollectionEditResponse>(requestTag) {
      @Override
      public CollectionEditResponse doInBackground() throws Exception {
        // The collection id comes from the "col" argument, so readArguments must have set
        // collection.
        CollectionEditResponse response =  AppGlobals.session.feedApi.saveToCollection(collection.getCollectionId(),itemIds.toArray(new String[0]));
        return response;
      }
      @Override
      public void onSuccess(CollectionEditResponse result) {
        hideLoading();
        FeedItem item = new FeedItem(null);
        item.setCollectionId(result.getCollectionId());
        item.setCollectionName(result.getCollectionName());
        item.setCoverMedia(item.getCoverMedia());
        // A PhotoFragment under the collection tag is reloaded from its first page so that it
        // shows the added items before this screen closes.
        Fragment f = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_collection));
        if (f instanceof PhotoFragment) {
          ((PhotoFragment) f).getPresenter().reload();
        }
        getActivity().onBackPressed();
      }
      @Override
      public void onError(Exception e) throws Exception {
        hideLoading();
        FragmentNavigator.showErrorDialog(getActivity(), e);
      }
    };
    AppGlobals.runInBackground(backgroundTask);
  }


  /**
   * In ADDITEM mode the check and more buttons give way to the small progress bar. The other modes
   * show the grid's load progress. type is never null here, because readArguments returns before
   * any loading when it is missing.
   */
  private void showLoading() {
    switch (type) {
      case ADDITEM:
        checkButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        addProgress.setVisibility(View.VISIBLE);
        break;
      case SHOW:
      case CHANGE_COVER:
        loadProgress.setVisibility(View.VISIBLE);
        break;
    }
  }
  /**
   * In ADDITEM mode only the check button comes back. The more button stays hidden, because it is
   * only made visible in SHOW mode.
   */
  private void hideLoading() {
    switch (type) {
      case ADDITEM:
        addProgress.setVisibility(View.GONE);
        checkButton.setVisibility(View.VISIBLE);
        break;
      case SHOW:
      case CHANGE_COVER:
        loadProgress.setVisibility(View.GONE);
        break;
    }
  }
  /**
   * The data source depends on the mode: ADDITEM pages through all saved media, while SHOW and
   * CHANGE_COVER page through this collection.
   */
  private void loadMore() {
    showLoading();
    switch (type) {
      case ADDITEM:
        loadCollectionItems();
        break;
      case SHOW:
      case CHANGE_COVER:
        loadCollectionPage();
        break;
    }
  }
  /**
   * Fetches the next collection page using nextCursor, where null means the first page. The
   * callbacks update the grid and the paging state.
   */
  private void loadCollectionPage() {
    BackgroundTask<FeedCollectionResponse> backgroundTask = new BackgroundTask<FeedCollectionResponse>(requestTag) {

      @Override
      public FeedCollectionResponse doInBackground() throws Exception {
        return AppGlobals.session.feedApi.fetchMediaInfo(collection.getCollectionId(), nextCursor);
      }

      @Override
      public void onSuccess(FeedCollectionResponse result) {
        hideLoading();
        // The adapter receives the collection id only when this fragment was opened under the
        // add-items tag; otherwise it receives null.
        boolean isAdd = fragmentTag.equals(getActivity().getString(R.string.fragment_name_collection_add_items));
        // A null cursor means this was the first page, so the adapter replaces its contents (true)
        // instead of appending (false).
        if (nextCursor == null) {
          adapter.setItems(result.getItems(), true, isAdd ? collection.getCollectionId() : null);
        } else {
          adapter.setItems(result.getItems(), false, isAdd ? collection.getCollectionId() : null);
        }
        // A missing or false more_available ends paging. For example, a first page with
        // more_available true and next_max_id "X" leaves nextCursor "X" and hasMore true, while
        // the last page leaves null and false.
        if (result.getMoreAvailable() != null && result.getMoreAvailable()) {
          nextCursor = result.getNextMaxId();
          hasMore = true;
        } else {
          nextCursor = null;
          hasMore = false;
        }
      }

      @Override
      public void onError(Exception e) throws Exception {
        hideLoading();
        // After a failed first page hasMore stays false, so scrolling will not retry. Only reload
        // or reopening the screen starts over.
        if (nextCursor != null) hasMore = true;
        FragmentNavigator.showErrorDialog(getActivity(), e);
      }
    };
    AppGlobals.runInBackground(backgroundTask);
  }
  /**
   * Same flow as loadCollectionPage, but it pages through the whole saved feed, so items can be
   * picked for adding.
   */
  private void loadCollectionItems() {
    BackgroundTask<FeedCollectionResponse> backgroundTask = new BackgroundTask<FeedCollectionResponse>(requestTag) {

      @Override
      public FeedCollectionResponse doInBackground() throws Exception {
        return AppGlobals.session.feedApi.getSavedFeed(nextCursor);
      }

      @Override
      public void onSuccess(FeedCollectionResponse result) {
        hideLoading();
        boolean isAdd = fragmentTag.equals(getActivity().getString(R.string.fragment_name_collection_add_items));
        if (nextCursor == null) {
          adapter.setItems(result.getItems(), true, isAdd ? collection.getCollectionId() : null);
        } else {
          adapter.setItems(result.getItems(), false, isAdd ? collection.getCollectionId() : null);
        }
        // Same paging rule as loadCollectionPage.
        if (result.getMoreAvailable() != null && result.getMoreAvailable()) {
          nextCursor = result.getNextMaxId();
          hasMore = true;
        } else {
          nextCursor = null;
          hasMore = false;
        }
      }

      @Override
      public void onError(Exception e) throws Exception {
        hideLoading();
        if (nextCursor != null) hasMore = true;
        FragmentNavigator.showErrorDialog(getActivity(), e);
      }
    };
    AppGlobals.runInBackground(backgroundTask);
  }
  /**
   * The delete request runs in the background, but the grid removal and the back navigation below
   * happen right away without waiting for it. A failed request only shows an error dialog, and
   * onSuccess does nothing.
   */
  private void deleteCollection() {
    BackgroundTask<CollectionDeleteResponse> backgroundTask = new BackgroundTask<CollectionDeleteResponse>(requestTag) {

      @Override
      public CollectionDeleteResponse doInBackground() throws Exception {
        CollectionDeleteResponse response =  AppGlobals.session.feedApi.fetchMediaComments(collection.getCollectionId());
        return response;
      }
      @Override
      public void onSuccess(CollectionDeleteResponse result) { }
      @Override
      public void onError(Exception e) throws Exception {
        FragmentNavigator.showErrorDialog(getActivity(), e);
      }
    };
    AppGlobals.runInBackground(backgroundTask);

    // The deleted collection is removed from the saved-collections grid if the archive fragment is
    // still present.
    Fragment f = getActivity().getFragmentManager().findFragmentByTag(this.getActivity().getString(R.string.fragment_name_archive_saved));
    if (f instanceof DetailFragment2) {
      ((DetailFragment2)f).getPresenter().getCollectionsFragment().getHolder().getAdapter().removeItemById(collection.getCollectionId());
    }

    getActivity().onBackPressed();
  }
  /**
   * Clears the grid and the cursor, so the next result is treated as a first page. It always
   * reloads the collection itself, whatever the mode, and it does not show the progress bar.
   */
  @Override
  public void reload() {
    adapter.reset(recyclerView);
    nextCursor = null;
    loadCollectionPage();
  }
  /**
   * Reads the collection ("col") and the mode ("type") from the fragment arguments. When the mode
   * is missing, no adapter or listener is set up and nothing loads. onDestroy tolerates that case
   * through its null check on the adapter.
   */
  @Override
  public void readArguments(Fragment fragment) {
    fragmentTag = fragment.getTag();
    collection = (Collection) fragment.getArguments().getSerializable("col");
    type = (CollectionAction) fragment.getArguments().getSerializable("type");
    if (type == null) {
      return;
    }
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyle_single_collection);
    final int column = 3;
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), column);
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(gridLayoutManager);
    // The boolean passed to SelectiveImageAdapter differs by mode: false for SHOW, true for
    // ADDITEM, and null for CHANGE_COVER, which also gets its own click listener.
    switch (type) {
      case SHOW:
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        if (collection != null) {
          if (collection.getCollectionName() != null) {
            titleText.setText(collection.getCollectionName());
          }
        }
        adapter = new SelectiveImageAdapter(false, column);
        break;
      case ADDITEM:
        adapter = new SelectiveImageAdapter(true, column);
        break;
      case CHANGE_COVER:
        titleText.setText(R.string.t_change_cover);
        headerText.setVisibility(View.GONE);
        adapter = new SelectiveImageAdapter(null, column);
        adapter.setClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The tapped item is read from the tag of the clicked view's parent and passed to
            // updateCover only if the fragment under the add-items tag is a NoteFragment. The
            // screen goes back either way.
            Fragment fragment =  getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_collection_add_items));
            if (fragment instanceof NoteFragment) {
              ((NoteFragment) fragment).getPresenter().updateCover((FeedItem)((View)v.getParent()).getTag());
            }
            getActivity().onBackPressed();
          }
        });
        break;
    }
    recyclerView.setAdapter(adapter);
    InfiniteScrollListener listener = new InfiniteScrollListener(4) {
      @Override
      public void onLoadMore() {
        // hasMore is cleared before loading so repeated scroll callbacks start only one request.
        // Success sets it again, and so does an error on a later page.
        if (hasMore) {
          hasMore = false;
          loadMore();
        }
      }
    };
    recyclerView.addOnScrollListener(listener);
    // This first load happens whatever hasMore is. The scroll listener only drives later pages.
    loadMore();
  }
  /**
   * Removes one media item from the grid by id, without a network call.
   */
  public void removeMedia(String itemId) {
    adapter.removeItemById(itemId);
  }
  /**
   * All optional controls start hidden, and readArguments shows the ones its type needs. INVISIBLE
   * keeps the more button's space in the layout; GONE does not.
   */
  @Override
  public void initViews() {
    loadProgress = (ProgressBar) rootView.findViewById(R.id.saved_colleaction_progress_);
    loadProgress.setVisibility(View.GONE);
    headerText = (TextView) rootView.findViewById(R.id.text_view_collection_);
    titleText = (TextView) rootView.findViewById(R.id.text_view_collection_title);
    backButton = (ImageButton) rootView.findViewById(R.id.image_button_collection_back);
    backButton.setOnClickListener(this);
    moreButton = (ImageButton) rootView.findViewById(R.id.image_button_post_more);
    moreButton.setVisibility(View.INVISIBLE);
    addProgress = (ProgressBar) rootView.findViewById(R.id.collection_progreessbar);
    addProgress.setVisibility(View.GONE);
    checkButton = (ImageButton) rootView.findViewById(R.id.collection_check_btn);
    checkButton.setVisibility(View.GONE);
    checkButton.setOnClickListener(this);
  }

  /**
   * The adapter is reset and detached before the root view is released. It is null when
   * readArguments returned early.
   */
  @Override
  public void onDestroy(Fragment fragment) {
    if (adapter != null) {
      adapter.reset(recyclerView);
      recyclerView.setAdapter(null);
    }
    super.releaseView(rootView);
  }
  /**
   * The clicked view is unclickable only while this method runs. The dialogs and background tasks
   * it starts go on after it has been made clickable again.
   */
  @Override
  public void onClick(View v) {
    v.setClickable(false);
    switch (v.getId()) {
      case R.id.image_button_post_more:
        // The more button opens a bottom menu whose actions are cancel, delete (after
        // confirmation), edit the collection, and add items in ADDITEM mode.
        final AnimatedDialogFragment dialog = new AnimatedDialogFragment();
        final ProfessionalMenuDialog presenter = new ProfessionalMenuDialog();
        dialog.setPresenter(presenter);
        dialog.setPosition(AnimatedDialogFragment.Position.BOTTOM);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setDuration(400);
        dialog.setCancelable(true);
        dialog.setCancelableOnTouchOutside(true);
        presenter.setCancelListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialogInterface) {
            dialogInterface.dismiss();
          }
        });
        // Deleting needs a second, centered confirmation dialog. Only its positive button calls
        // deleteCollection; the negative one just closes it.
        presenter.setCollectionDeleteListener(new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            dialog.dismiss();
            final AnimatedDialogFragment dialog2 = new AnimatedDialogFragment();
            final SureDialog presenter = new SureDialog();
            dialog2.setPresenter(presenter);
            dialog2.setPosition(AnimatedDialogFragment.Position.SCALE);
            dialog2.setGravity(Gravity.CENTER);
            dialog2.setDuration(400);
            dialog2.setCancelable(true);
            dialog2.setCancelableOnTouchOutside(true);
            presenter.setPositiveListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog2.dismiss();
                deleteCollection();
              }
            });
            presenter.setNegativeListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog2.dismiss();
              }
            });
            presenter.setTitle(getActivity().getString(R.string.t_sure_delete_collection));
            dialog2.show(getActivity().getFragmentManager(), "dialogf");
          }
        });
        presenter.setCollectionEditListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            FragmentNavigator.openCollectionEditor(getActivity(),collection);
          }
        });
        presenter.setCollectionAddListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            FragmentNavigator.openCollectionItems(getActivity(), collection, CollectionAction.ADDITEM);
          }
        });
        dialog.show(getActivity().getFragmentManager(), "dialogf");
        break;
      // The check button acts only in ADDITEM mode. The fragment tag decides the target: under the
      // add-items tag the picks join this collection, and otherwise they are sent under the
      // collection name through addToSavedCollection.
      case R.id.collection_check_btn:
        switch (type) {
          case ADDITEM:
            if (fragmentTag.equals(getActivity().getString(R.string.fragment_name_collection_add_items))) {
              addSelectedItems(adapter.getSelectedIds());
            } else {
              addToSavedCollection(collection.getCollectionName(),adapter.getSelectedIds());
            }
            break;
        }
        break;
      case R.id.image_button_collection_back:
        getActivity().onBackPressed();
        break;
    }
    v.setClickable(true);
  }
  @Override
  public void onDestroyView(Fragment fragment) {}
  @Override
  public void onStop(Fragment fragment) { }
  @Override
  public void onPause(Fragment fragment) { }
  @Override
  public void onResume(Fragment fragment) { }
  @Override
  public void onStart(Fragment fragment) { }
  private TextView headerText;
  private TextView titleText;
  private ImageButton backButton;
  private ImageButton moreButton;
  private ImageButton checkButton;
  private ProgressBar loadProgress;
  private ProgressBar addProgress;
  private RecyclerView recyclerView;
  private SelectiveImageAdapter adapter;
  private Collection collection;
  /**
   * Starts false, and onLoadMore clears it before loading so that only one page request runs at a
   * time.
   */
  private boolean hasMore;
  /**
   * Cursor for the next request. Null means the next result replaces the grid.
   */
  private String nextCursor;
  private CollectionAction type;
  private String fragmentTag;
  /**
   * Every BackgroundTask started here carries this tag.
   */
  private final String requestTag = "41";
}
