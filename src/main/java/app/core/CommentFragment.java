/*
 * Shows a media item's comments with the caption as the first row, lets the user post a comment or
 * reply, and offers a mode where selected comments are deleted. initViews wires the views, mention
 * search and two paging paths, and readArguments then supplies the media id and caption and starts
 * the first load. The first load and its cursor-based follow-ups go through loadComments, gated by
 * hasMore. Scrolling pages older comments by max id through loadMoreComments, gated by
 * canLoadMore. Each request runs through AppGlobals.runInBackground, and its callbacks update the
 * adapter and these flags.
 */
package app.core;

import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.elrelio.LaunchActivity;
import ir.elrelio.R;
import ir.elrelio.fragments.BackFragment;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;
import ir.ui.views.CommentDeletePopup;
import ir.ui.views.MentionEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Max id for scroll paging; it stays null until a load returns one, and while it is null
     * loadMoreComments only resets canLoadMore.
     */
    private String nextMaxId;
    /**
     * Gate for loadComments: it is cleared while a request runs and after the last page, and set
     * again on error.
     */
    public boolean hasMore;
    /**
     * Gate for scroll paging; it stays false for good once a page repeats the previous max id.
     */
    private boolean canLoadMore;
    /**
     * Public list that is cleared each time reply mode is turned off.
     */
    public ArrayList<CommentItem> comments;
    private CommentAdapter commentAdapter;
    private ProgressBar progressBar;
    public String replyToId;
    public String mediaId;
    public CommentDeletePopup replyDialog;
    private ImageButton postDirectButton;
    public boolean replyMode;
    /**
     * Cursor for loadComments; it is null on the first call, and that also decides the second
     * argument passed to addComments there.
     */
    private String nextCursor;
    public Caption caption;
    private RelativeLayout writeLayout;
    private View replyLayout;
    public TextView repliedTextView;
    private ImageButton replyCloseButton;
    /**
     * Result caches for user and hashtag searches, passed to MediaUtils; both are created once in
     * initViews and kept for the fragment's lifetime.
     */
    private Map<String, ArrayList<DirectUser>> userMentionCache;
    public MentionEditText commentInput;
    private RecyclerView commentRecycler;
    private Map<String, ArrayList<Hashtag>> tagMentionCache;
    private View headerLayout;
    private RecyclerView completeList;
    public TextView sendButton;
    private MentionAdapter mentionAdapter;
    /**
     * Marks which user and hashtag queries are current: the newest of each kind is true and the
     * one it replaced is set to false. Both kinds share this one map.
     */
    private Map<String, Boolean> mentionSelected;
    /**
     * Last hashtag query, while lastMention holds the last user query.
     */
    private String pendingMention;
    private String lastMention;
    private ImageButton backButton;

    /**
     * Tag given to the background tasks and searches started here.
     */
    private final String fragmentTag = "CommentFragmentContent";

    public CommentFragment(LayoutInflater inflater, ViewGroup group) {
        super(inflater, group, R.layout.layout_comment);
    }

    @Override
    public void initViews() {
        canLoadMore = true;
        comments = new ArrayList<>();
        hasMore = true;
        FragmentNavigator.hideKeyboard(getActivity());

        replyLayout = rootView.findViewById(R.id.replay_layout);
        replyLayout.setVisibility(View.GONE);
        replyCloseButton = (ImageButton) rootView.findViewById(R.id.replay_close);
        repliedTextView = (TextView) rootView.findViewById(R.id.replied_textview);

        backButton = (ImageButton) rootView.findViewById(R.id.image_button_home_post_comment_back);
        backButton.setOnClickListener(this);

        commentRecycler = (RecyclerView) rootView.findViewById(R.id.comment_recycle);

        sendButton = (TextView) rootView.findViewById(R.id.text_view_home_post_comment_send_message);
        sendButton.setOnClickListener(this);

        commentInput = (MentionEditText) rootView.findViewById(R.id.edit_text_home_post_comment_write);
        commentInput.setMentionEdittextListener(new MentionEditText.MentionListener() {

            @Override
            public void onMentionQuery(final String mention) {
                // The previous user query is marked stale before the new one starts, so the map
                // holds true only for the newest query of this kind.
                if (lastMention != null && !lastMention.isEmpty())
                    mentionSelected.put(lastMention, false);
                lastMention = mention;
                mentionSelected.put(mention, true);
                loadMentionUsers(mention);
            }

            @Override
            public void onHashtagQuery(final String tag) {
                // Same bookkeeping for hashtags, tracked through pendingMention.
                if (pendingMention != null && !pendingMention.isEmpty())
                    mentionSelected.put(pendingMention, false);
                pendingMention = tag;
                mentionSelected.put(tag, true);
                loadMentionTags(tag);

            }

            @Override
            public void onMentionDismissed() {
                mentionAdapter.reset(completeList);
            }
        });

        tagMentionCache = new LinkedHashMap<>();
        userMentionCache = new LinkedHashMap<>();
        mentionSelected = new LinkedHashMap<>();
        completeList = (RecyclerView) rootView.findViewById(R.id.complete_textView);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        completeList.setLayoutManager(llm2);
        mentionAdapter = new MentionAdapter(commentInput);
        completeList.setAdapter(mentionAdapter);

        postDirectButton = (ImageButton) rootView.findViewById(R.id.image_button_post_direct);
        postDirectButton.setOnClickListener(this);

        headerLayout = rootView.findViewById(R.id.layout_home_post_comment_header);
        commentAdapter = new CommentAdapter(this, true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(llm);
        commentRecycler.setAdapter(commentAdapter);
        // Any layout change of the input, whether the keyboard is shown or hidden, re-runs
        // adjustReplyLayout, so the reply bar appears whenever a reply target is set.
        commentInput.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(commentInput) {
                    @Override
                    public void onKeyboardShown(int height, int width) {
                        adjustReplyLayout(height);
                    }

                    @Override
                    public void onKeyboardHidden(int height, int width) {
                        adjustReplyLayout(height);
                    }
                });

        progressBar = (ProgressBar) rootView.findViewById(R.id.comment_progress_);
        writeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_home_post_comment_write);

        // The flag stops overlapping page requests while one is still running; it is set back to
        // true when a request ends without reaching the last page.
        commentRecycler.addOnScrollListener(new InfiniteScrollListener(6) {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    loadMoreComments();
                }
            }
        });
    }

    /**
     * The reply bar is shown only when replyToId is set. Its close button hides the bar, drops the
     * reply target and calls back in, and that call then changes nothing because replyToId is
     * null. With no target the bar is left as it is.
     */
    private void adjustReplyLayout(final int height) {
        if (replyToId != null) {
            float ratio = AppGlobals.ratio;

            replyLayout.setVisibility(View.VISIBLE);
            replyCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyLayout.setVisibility(View.GONE);
                    replyToId = null;
                    adjustReplyLayout(height);
                }
            });
        }
    }

    /**
     * Searches users for a mention query and fills the suggestion list with the results; errors
     * are dropped. The callback is built first, but an empty query returns before any search, so
     * the list keeps its earlier items.
     */
    private void loadMentionUsers(final String query) {
        ResultCallback callback = new ResultCallback<DirectUser>() {
            @Override
            public void onSuccess(String fragmentTag, ArrayList<DirectUser> data) {
                mentionAdapter.setItems(data, completeList);
            }
            @Override
            public void onError(Exception e) {
            }
        };
        if (query.isEmpty()) return;

        MediaUtils.searchUsers(fragmentTag, query, callback, userMentionCache, mentionSelected);
    }

    /**
     * Hashtag counterpart of loadMentionUsers, with its own cache but the shared mentionSelected
     * map.
     */
    private void loadMentionTags(final String query) {
        ResultCallback callback = new ResultCallback<Hashtag>() {
            @Override
            public void onSuccess(String fragmentTag, ArrayList<Hashtag> data) {
                mentionAdapter.setItems(data, completeList);
            }
            @Override
            public void onError(Exception e) {
            }
        };
        if (query.isEmpty()) return;

        MediaUtils.searchHashtags(fragmentTag, query, callback, tagMentionCache, mentionSelected);
    }

    /**
     * Pages older comments by max id. A null id means the first load has not finished yet, or no
     * id came back; in that case canLoadMore is set again, so a later scroll can try again.
     */
    private void loadMoreComments() {
        if (nextMaxId == null) {
            canLoadMore = true;
            return;
        }
        AppGlobals.runInBackground(new BackgroundTask<CommentPage>() {
            @Override
            public CommentPage doInBackground() throws Exception {
                CommentRequest request = AppGlobals.session.commentRequest;
                // Fetches by nextMaxId with no cursor; loadComments does the reverse, passing a
                // cursor and no max id.
                return request.getComments(mediaId, "", nextMaxId, null, true);
            }

            @Override
            public void onSuccess(CommentPage result) {

                commentAdapter.addComments(result.getComments(), false);

                // the same max id again means there is nothing left to page through
                if (nextMaxId.equals(result.getNextMaxId())) {
                    // Example: with "A" stored, a reply of "A" keeps the flag false and scrolling
                    // never loads again, while a reply of "B" stores "B" and paging goes on. A
                    // reply with no max id stores null, and the next scroll then only resets the
                    // flag.
                    canLoadMore = false;
                } else {
                    nextMaxId = result.getNextMaxId();
                    canLoadMore = true;
                }
            }

            @Override
            public void onError(Exception e) throws Exception {
                // A failed page re-enables scrolling, so a later scroll retries the same max id.
                canLoadMore = true;
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    @Override
    public void readArguments(Fragment fragment) {
        // The "mid" and "cap" arguments give the media id and caption, and loading starts right
        // away. loadComments uses views found in initViews, so initViews must have run first.
        mediaId = fragment.getArguments().getString("mid");
        caption = (Caption) fragment.getArguments().getSerializable("cap");
        loadComments();
    }

    /**
     * Loads a page by cursor and puts a caption row before its comments. It returns at once if a
     * request is running, the last page was reached, or there is no caption; with no caption
     * hasMore stays true but nothing is ever loaded.
     */
    public void loadComments() {
        if (!hasMore)
            return;

        if (caption == null)
            return;

        // The gate is claimed before the request starts, so a second call during the request
        // returns early.
        hasMore = false;
        // The write bar stays hidden until the first result arrives. On error the bar is shown
        // again and loading can be retried.
        writeLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        AppGlobals.runInBackground(new BackgroundTask<CommentPage>(fragmentTag) {
            @Override
            public CommentPage doInBackground() throws Exception {
                CommentRequest request = AppGlobals.session.commentRequest;
                return request.getComments(mediaId, "", null, nextCursor, true);
            }

            @Override
            public void onSuccess(final CommentPage result) {
                progressBar.setVisibility(View.INVISIBLE);
                // the caption is shown as the first item of the list
                CommentItem c = new CommentItem(null);
                c.setCaption(caption);
                ArrayList<CommentItem> list = new ArrayList<>();
                list.add(c);
                list.addAll(result.getComments());
                writeLayout.setVisibility(View.VISIBLE);

                // A response with no hasMore value counts as having no more pages.
                hasMore = result.getHasMore() != null ? result.getHasMore() : false;
                // The first call, with no cursor yet, passes null to addComments, and later calls
                // pass true.
                Boolean u = nextCursor != null ? true : null;
                commentAdapter.addComments(list, u);

                // Every page refreshes the max id that scroll paging uses next.
                nextMaxId = result.getNextMaxId();
                // If a cursor was used before and none came back, the list has ended: hasMore is
                // forced false and the old cursor is kept. On the first call a missing cursor is
                // simply stored as null.
                if (nextCursor != null && result.getNextCursor() == null) {
                    hasMore = false;
                    commentAdapter.notifyDataSetChanged();
                    return;
                }
                nextCursor = result.getNextCursor();
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.INVISIBLE);
                writeLayout.setVisibility(View.VISIBLE);
                // The gate is reopened so the same cursor can be requested again.
                hasMore = true;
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
        // The child adapter is detached and this adapter dropped before the root view is released.
        commentAdapter.detachChildAdapter(commentRecycler);
        commentRecycler.setAdapter(null);
        super.releaseView(rootView);
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        switch (id) {
            case R.id.image_button_home_post_comment_back:
                // Back closes the comment screen by finding its host fragment under the comment
                // fragment name.
                BackFragment comment = (BackFragment) getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_comment));
                comment.close();
                break;
            case R.id.image_button_post_direct:
                // Opens the media share sheet at two thirds of the screen height; for example, a
                // height of 1800 gives 1200.
                AnimatedDialogFragment dialog = new AnimatedDialogFragment();
                ShareOptions pos = new ShareOptions(mediaId, ContentType2.media_share);
                dialog.setPresenter(pos);
                dialog.setHeight(AppGlobals.height * 2 / 3);
                dialog.setDuration(1200);
                dialog.show(getActivity().getFragmentManager(), "dialogf");
                break;
            case R.id.text_view_home_post_comment_send_message:

                // The button is disabled first so a second tap cannot send twice; an empty input
                // enables it again and sends nothing.
                sendButton.setEnabled(false);
                final String text = commentInput.getText().toString();
                if (text.isEmpty()) {
                    sendButton.setEnabled(true);
                    return;
                }
                // The text was captured above, so the input can show the sending message while the
                // request runs.
                commentInput.setText(R.string.t_sending);
                AppGlobals.runInBackground(new BackgroundTask<CommentResult>(fragmentTag) {
                    @Override
                    public CommentResult doInBackground() throws Exception {
                        // replyToId is read when the task runs, so the post goes as a reply
                        // whenever a reply target is set.
                        return AppGlobals.session.commentRequest.postComment(mediaId, text, replyToId);
                    }

                    @Override
                    public void onSuccess(final CommentResult result) {
                        // Both outcomes clear the reply target, empty the input and re-enable
                        // sending.
                        replyLayout.setVisibility(View.INVISIBLE);
                        replyToId = null;
                        commentInput.setText("");
                        sendButton.setEnabled(true);

                        // The clicked view is the send button. If its tag holds a comment row
                        // holder, that holder is read, the tag is cleared, and the holder goes to
                        // addComment with the new comment; otherwise null goes instead.
                        CommentAdapter.CommentViewHolder tag = (view.getTag() instanceof CommentAdapter.CommentViewHolder) ? (CommentAdapter.CommentViewHolder) view.getTag() : null;

                        sendButton.setTag(null);
                        commentAdapter.addComment(result.getComment(), tag);
                    }

                    @Override
                    public void onError(Exception e) throws Exception {
                        replyLayout.setVisibility(View.INVISIBLE);
                        replyToId = null;
                        commentInput.setText("");
                        sendButton.setEnabled(true);
                        FragmentNavigator.showErrorDialog(getActivity(), e);
                    }
                });
                // The keyboard is hidden as soon as the post is queued, not when it completes.
                FragmentNavigator.hideKeyboard(getActivity());
                break;
        }

    }

    /**
     * Back first leaves reply mode; only outside it does the app exit, and only when hosted by
     * LaunchActivity.
     */
    public void onBackPressed() {
        if (replyMode) {
            setReplyMode(false);
            return;
        }
        if (getActivity() instanceof LaunchActivity) {
            ((LaunchActivity) getActivity()).exitApp();
        }
    }

    /**
     * Deletes the comments selected in the adapter, using the single-id call when exactly one is
     * selected and the batch call otherwise. It then leaves reply mode at once, without waiting
     * for the response.
     */
    private void refreshComments() {
        final String[] ids = commentAdapter.getSelectedCommentIds();
        AppGlobals.runInBackground(new BackgroundTask<ApiResponse>(fragmentTag) {
            @Override
            public ApiResponse doInBackground() throws Exception {
                CommentRequest request = AppGlobals.session.commentRequest;
                if (ids.length == 1)
                    return request.deleteComment(mediaId, ids[0]);
                return request.deleteComments(mediaId, ids);
            }

            @Override
            public void onSuccess(final ApiResponse result) {

            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
        setReplyMode(false);
    }

    /**
     * Turning the mode on shows a top popup whose action deletes the selected comments and whose
     * close button dismisses it. Turning it off clears comments, unhooks the delete action and
     * dismisses the popup; a second off call finds no popup and only clears the list and redraws.
     */
    public void setReplyMode(boolean isReply) {
        if (isReply) {
            replyDialog = FragmentNavigator.showTopPopup(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshComments();
                    setReplyMode(false);
                }
            });
            replyDialog.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyDialog.dismiss();
                    setReplyMode(false);
                }
            });
        } else {
            comments.clear();
            if (replyDialog != null) {
                replyDialog.setDeleteClickListener(null);
                replyDialog.dismiss();
                replyDialog = null;
            }
        }
        this.replyMode = isReply;
        commentAdapter.notifyDataSetChanged();
    }
}
