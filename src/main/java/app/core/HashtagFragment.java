/*
 * Shows one hashtag screen: a header with the tag's name, picture, post count and related tags
 * above a three-column grid of its posts. readArguments reads the tag from the fragment's
 * arguments and starts loadTag, which fetches the tag info in the background. On success,
 * bindHashtag fills the header and then starts both loadPosts and loadRelatedTags. Posts are paged
 * through nextMaxId and hasMore, which loadPosts and the grid's scroll listener share: a null
 * nextMaxId means the first page, and hasMore gates further loads. initViews has to run before
 * readArguments, because it sets backButton and creates the views and adapter the loaders use.
 */
package app.core;

import android.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.elrelio.R;
import ir.elrelio.fragments.PresenterFragment;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;

public class HashtagFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PostGridAdapter adapter;

    private ProgressBar progressBar;
    private TextView tagNameView;
    private TextView relatedTagsView;
    private TextView postCountView;
    private ImageView tagPicture;
    private ImageButton tagPictureButton;
    private ImageButton backButton;
    private ImageButton directButton;
    /**
     * Replaced by the fetched tag inside loadTag; the share button and post loading read its name.
     */
    private Hashtag hashtag;

    private ViewGroup actionBar;

    /**
     * True only while the last page reported more posts and no page load is in flight; the scroll
     * listener clears it before each page request.
     */
    private boolean hasMore;
    /**
     * Cursor for the next page. It is null before the first page and after the last one, which
     * makes handlePosts replace the grid items rather than append to them.
     */
    private String nextMaxId;
    private final String moduleName = "38";

    public HashtagFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_hashtag);

    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The header row and grid stay hidden behind the progress bar until the tag info arrives; on
     * error the progress is hidden and a dialog shown, while they stay hidden.
     */
    private void loadTag(final Hashtag tag) {
        try {
            actionBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            showProgress();
            AppGlobals.runInBackground(new BackgroundTask(moduleName) {
                @Override
                public Object doInBackground() throws Exception {
                    return fetchHashtag();
                }

                @Override
                public void onSuccess(Object result) {
                    HashtagInfoResponse response = (HashtagInfoResponse) result;
                    handleHashtag(response);
                }

                @Override
                public void onError(Exception ex) throws Exception {
                    hideProgress();
                    FragmentNavigator.showErrorDialog(HashtagFragment.this.getActivity(), ex);
                }

                public HashtagInfoResponse fetchHashtag() throws Exception
                {
                    return AppGlobals.session.searchApi.getTagInfo(tag.getName());
                }

                public void handleHashtag(HashtagInfoResponse response) {
                    hideProgress();
                    // The fetched tag replaces the argument tag, so the later post and related-tag
                    // loads use the server's name for it.
                    hashtag = response.getHashtag();
                    bindHashtag();
                }
            });


        } catch (Exception ex) {
            // Only exceptions thrown while scheduling the task land here; failures of the fetch
            // itself go to onError.
            Logger.logException(moduleName, "2", ex);

        }
    }

    private void loadRelatedTags(final Hashtag tag) {
        AppGlobals.runInBackground(new BackgroundTask(moduleName) {
            @Override
            public Object doInBackground() throws Exception {
                return fetchRelatedTags();
            }

            @Override
            public void onSuccess(Object result) {
                RelatedTagsResponse response = (RelatedTagsResponse) result;
                handleRelatedTags(response);
            }

            @Override
            public void onError(Exception ex) throws Exception {
                FragmentNavigator.showErrorDialog(HashtagFragment.this.getActivity(), ex);
            }

            public RelatedTagsResponse fetchRelatedTags() throws Exception {
                return AppGlobals.session.searchApi.getRelatedTags(tag.getName());
            }


            // Skips tags lacking a name or an id. Each remaining tag is written as "#" plus its
            // name followed by a run of spaces, so tags "a" and "b" give "#a", spaces, "#b",
            // spaces, before HashtagSpanBuilder styles the text.
            public void handleRelatedTags(RelatedTagsResponse response) {
                relatedTagsView.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder("");
                for (Hashtag related : response.getRelatedTags()) {
                    if (related != null && related.getName() != null) {

                        if (related.getId() != null) {
                            builder.append("#");
                            builder.append(related.getName());
                            builder.append("        ");
                        }
                    }
                }
                HashtagSpanBuilder.with(HashtagFragment.this.getActivity()).setText(builder.toString()).applyTo(relatedTagsView);
            }
        });
    }


    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void bindHashtag() {
        actionBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        tagNameView.setText(hashtag.getName());
        // A missing media count is shown as zero.
        int count = hashtag.getMediaCount() == null ? 0 : hashtag.getMediaCount();
        postCountView.setText(MediaUtils.insertSeparator(count, 3, ','));
        // Without a picture URL the picture button is shown instead; the grey border is applied in
        // both cases.
        if (hashtag.getProfilePicUrl() != null) {
            MediaUtils.loadImage(this.getActivity(), tagPicture, hashtag.getProfilePicUrl());
        } else {
            tagPictureButton.setVisibility(View.VISIBLE);
        }
        tagPicture.setBackgroundResource(R.drawable.border_grey_story);
        // Posts and related tags are requested as two separate background tasks, only after the
        // tag is bound, since both read hashtag.
        loadPosts();
        loadRelatedTags(hashtag);
    }

    private void loadPosts() {
        showProgress();
        AppGlobals.runInBackground(new BackgroundTask(moduleName) {
            @Override
            public Object doInBackground() throws Exception {
                return fetchPosts();
            }

            @Override
            public void onSuccess(Object result) {
                HashtagFeedResponse response = (HashtagFeedResponse) result;
                handlePosts(response);
            }

            @Override
            public void onError(Exception ex) throws Exception {
                hideProgress();
                // After a failed first page nextMaxId is still null, so hasMore stays false and
                // scrolling won't retry. After a failed later page hasMore is restored, so the
                // next scroll asks for the same cursor again.
                hasMore = nextMaxId != null;
                FragmentNavigator.showErrorDialog(HashtagFragment.this.getActivity(), ex);
            }


            public HashtagFeedResponse fetchPosts() throws Exception {
                return AppGlobals.session.searchApi.getTagFeed(hashtag.getName(), nextMaxId);
            }

            public void handlePosts(HashtagFeedResponse response) {
                hideProgress();

                // A null cursor means this is the first page, so the grid list is replaced;
                // otherwise the page is appended.
                if (nextMaxId == null) {
                    adapter.setItems(response.getItems(), true);
                } else {
                    adapter.setItems(response.getItems(), false);
                }
                // A missing moreAvailable flag counts as false and ends paging.
                if (response.getMoreAvailable() == null || !response.getMoreAvailable()) {
                    nextMaxId = null;
                    hasMore = false;
                } else {
                    nextMaxId = response.getNextMaxId();
                    hasMore = true;
                }
            }

        });
    }


    @Override
    public void readArguments(final Fragment fragment) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button acts only when hosted by a PresenterFragment, and then forwards
                // to the activity's back handling.
                if (fragment instanceof PresenterFragment) {
                    HashtagFragment.this.getActivity().onBackPressed();
                }

            }
        });
        // A missing argument bundle throws here; a missing "tag" entry passes null on to loadTag.
        Hashtag hashtag1 = (Hashtag) fragment.getArguments().getSerializable("tag");
        loadTag(hashtag1);
    }

    @Override
    public void initViews() {
        // The header is inflated on its own, without a parent, and handed to the adapter, which
        // shows it as the grid's first row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hashtag_header, null, false);

        tagPicture = headerView.findViewById(R.id.story_picture_tag);

        tagPictureButton = headerView.findViewById(R.id.image_button_tag_picture);

        backButton = headerView.findViewById(R.id.image_button_search_tag_selected_back);

        tagNameView = headerView.findViewById(R.id.text_view_tag_name);

       actionBar = headerView.findViewById(R.id.actionBar_layout_hashtag);

        postCountView = headerView.findViewById(R.id.text_view_tag_number_post);

        relatedTagsView = headerView.findViewById(R.id.text_view_search_tag_selected_related);

        directButton = headerView.findViewById(R.id.image_button_search_tag_selected_direct);
        directButton.setOnClickListener(this);

        final HorizontalScrollView scrollView = headerView.findViewById(R.id.ttt_scrollView_hozz);
        // Posting defers the scroll until the view has been laid out, when the scroll view knows
        // its content width.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        recyclerView = rootView.findViewById(R.id.hashtag_ecycle);
        // Three columns match the column count given to PostGridAdapter, which sizes each cell as
        // the width divided by that count.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);

        // The adapter returns the position itself as the view type, so only position 0 has type 0
        // and takes all three columns; every other cell takes one.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the header spans the whole row
                if (adapter.getItemViewType(position) == 0) {
                    return 3;
                }
                return 1;
            }
        });
        adapter = new PostGridAdapter(headerView, 3);
        recyclerView.setAdapter(adapter);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Found in rootView rather than in the header, so it stays visible while the grid is
        // hidden during loadTag.
        progressBar = (ProgressBar) rootView.findViewById(R.id.comment_progress_hashtag);

        recyclerView.addOnScrollListener(new InfiniteScrollListener(4) {
            @Override
            public void onLoadMore() {
                // hasMore is cleared before loading, so further scroll events don't start a second
                // request for the same page; handlePosts or onError sets it again.
                if (hasMore) {
                    hasMore = false;
                    loadPosts();
                }
            }
        });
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
    }

    @Override
    public void onDestroy(Fragment fragment) {
        // Empties the adapter and detaches it before the root view is released.
        adapter.resetAdapter(recyclerView);
        recyclerView.setAdapter(null);
        releaseView(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.image_button_search_tag_selected_direct:
                final AnimatedDialogFragment dialog = new AnimatedDialogFragment();
                dialog.setPresenter(new ShareOptions(hashtag.getName(), ContentType2.hashtag));
                // The dialog is two thirds of AppGlobals.height tall; for a height of 1800 that is
                // 1800 * 2 / 3 = 1200.
                dialog.setHeight(AppGlobals.height * 2 / 3);
                dialog.setDuration(1200);
                dialog.show(this.getActivity().getFragmentManager(), "dialogf");
                break;
        }
    }
}
