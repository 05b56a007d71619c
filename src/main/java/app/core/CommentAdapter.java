/*
 * Drives a RecyclerView of comments in which each top-level row can host a nested RecyclerView run
 * by its own CommentAdapter built without a header. State is shared with the owning
 * CommentFragment: the selection list owner.comments, replyMode, replyToId, the input and send
 * views, replyDialog, hasMore and mediaId. On bind, a parent row fills its nested list with
 * preview replies and binds top and bottom load-more texts. Clicking those texts calls
 * loadChildComments, which fetches a page in the background and adds it to the nested adapter.
 * Likes update the row at once, then the server call runs in the background.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Each row inflates the same layout. Reply rows differ only by the scaling applied in
 * onBindViewHolder and by being held in a nested adapter.
 */
public class CommentAdapter extends RecentBaseAdapter {
    private final String logTag = "CommentRecycleAdapter";
    /**
     * Rows in display order. When hasHeader is set, index 0 is the header row that carries the
     * load-more button.
     */
    private ArrayList<CommentItem> comments;
    /**
     * The fragment whose fields hold selection, reply mode and input views. Every nested adapter
     * is built with the same owner, so a selection made in a reply list lands in the same
     * owner.comments.
     */
    private CommentFragment owner;
    /**
     * True for the top-level list and false for every nested reply adapter created in this class.
     */
    private boolean hasHeader;

    public CommentAdapter(CommentFragment owner, boolean hasHeader) {
        this.owner = owner;
        comments = new ArrayList<>();
        this.hasHeader = hasHeader;
    }

    /**
     * Fallback holder returned when inflating the normal row fails. onBindViewHolder returns at
     * once for it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds increment to the stored count, writes the sum back to the comment, and hides the text
     * at zero. For example, a count of 2 with increment -1 stores 1 and shows "1 " plus the liked
     * label. A null stored count is set to 0 instead of being incremented, so the text is hidden.
     */
    private void updateLikeCount(Context context, TextView likeCountText, CommentItem comment, int increment) {
        try {
            int likeCount;
            if (comment.getCommentLikeCount() == null) {
                likeCount = 0;
            } else {
                likeCount = (increment + comment.getCommentLikeCount());
            }
            comment.setCommentLikeCount(likeCount);
            if (likeCount == 0) {
                likeCountText.setVisibility(View.GONE);
            } else {
                likeCountText.setVisibility(View.VISIBLE);
                likeCountText.setText(likeCount + " " + context.getString(R.string.liked));
                bindProfileClick(context, comment, likeCountText);
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "4", ex);
        }
    }

    /**
     * Makes the like-count text open the likers screen. The listener is attached only when the
     * comment's child-comment count is non-null and non-zero; otherwise any listener already on
     * the view stays.
     */
    private void bindProfileClick(final Context context, final CommentItem comment, TextView likeCountText) {
        if (comment.getChildCommentCount() == null)
            return;
        if (comment.getChildCommentCount() == 0)
            return;
        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.openCommentLikers((Activity) context, comment.getCommentId());
            }
        });
    }

    /**
     * Plays the bounce once. The icon and the view tag both switch at animation start, and the
     * like click handler reads the tag to tell liked from unliked.
     */
    private void animateLikeOn(final ImageView likeImageView) {
        YoYo.with(Techniques.BounceIn).repeat(0).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                likeImageView.setImageResource(R.drawable.ic_favorite_red_12dp);
                likeImageView.setTag(R.drawable.ic_favorite_red_12dp);
            }
        }).playOn(likeImageView);
    }

    /**
     * Shows the reply list and turns the top text into a toggle. Each click hides the list and
     * rebinds a listener that calls this method again, so the list alternates between shown and
     * hidden on every click.
     */
    private void showAllReplies(final CommentViewHolder holder) {
        try {
            holder.childRecycler.setVisibility(View.VISIBLE);
            holder.moreRepliesTopText.setText("\u0628\u0633\u062a\u0646 \u0646\u0638\u0631\u0627\u062a");
            holder.moreRepliesTopText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.moreRepliesTopText.setText("\u062f\u06cc\u062f\u0646 \u0647\u0645\u0647 \u0646\u0638\u0631\u0627\u062a");
                    holder.childRecycler.setVisibility(View.GONE);
                    holder.moreRepliesTopText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAllReplies(holder);
                        }
                    });
                }
            });
        } catch (Exception ex) {
            Logger.logException(logTag, "7", ex);
        }
    }

    /**
     * Fetches one page of replies for commentId in the background. Exactly one of minId and maxId
     * is expected to be non-null, and the method returns before doing anything when both are. The
     * top text passes (null, maxId) and the bottom text passes (minId, null).
     */
    private void loadChildComments(final String mediaId, final String commentId, final String minId, final String maxId, final CommentViewHolder holder) {

        if (minId != null && maxId != null)
            return;
        // Only a non-null empty minId puts the loading label on the bottom text. A null minId or a
        // non-empty one puts it on the top text.
        if ((minId != null && minId.isEmpty()))
            holder.moreRepliesText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc");
        else
            holder.moreRepliesTopText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc");

        AppGlobals.runInBackground(new BackgroundTask(logTag) {
            @Override
            public Object doInBackground() throws Exception {
                return load();
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((ChildCommentsResponse) result);
            }

            @Override
            public void onError(Exception e) throws Exception {
                FragmentNavigator.showErrorDialog(holder.itemView.getContext(), e);
            }

            public ChildCommentsResponse load() throws Exception {
                return AppGlobals.session.media.fetchChildComments(mediaId, commentId, minId, maxId);
            }

            public void handleResponse(ChildCommentsResponse body) {
                try {
                    if (body.getChildComments() != null && body.getChildComments().size() > 0) {
                        // The nested adapter was attached in onBindViewHolder or addComment before
                        // any load-more text could be clicked, and this cast relies on that.
                        CommentAdapter adapter = (CommentAdapter) holder.childRecycler.getAdapter();
                        // A null or empty minId prepends the page at the start of the nested list;
                        // a non-empty minId appends it. For example, the top text's call (null,
                        // maxId) prepends.
                        boolean isAdded = (minId == null || minId.isEmpty() ? true : false);
                        adapter.addComments(body.getChildComments(), isAdded);
                        String tmpMinId = body.getNextMinCursor();
                        String tmpMaxId = body.getNextMaxCursor();
                        // Missing cursors become "" so the rebound listeners pass text, not null.
                        // A later bottom click with "" therefore takes the empty-minId branches
                        // above and below.
                        String nextMaxId = (tmpMaxId == null ? "" : tmpMaxId);
                        String nextMinId = (tmpMinId == null ? "" : tmpMinId);
                        boolean showTopButton = false, showBottomButton = false;
                        // has_more_tail controls the top text and has_more_head controls the
                        // bottom text. A null flag counts as false, which hides that text.
                        if (body.getHasMoreTail() != null)
                            showTopButton = body.getHasMoreTail().booleanValue();
                        if (body.getHasMoreHead() != null)
                            showBottomButton = body.getHasMoreHead().booleanValue();
                        // The parent id comes from the response. If parent_comment was absent,
                        // getParentComment returns null, this call throws, and the catch below
                        // logs it.
                        bindChildButtons(body.getParentComment().getCommentId(), nextMinId, nextMaxId, showTopButton, showBottomButton, holder);
                    } else {
                        // An empty page hides the bottom text when the request was a bottom load
                        // with an empty cursor. Any other empty page turns the top text into the
                        // show/hide toggle.
                        if (minId != null && minId.isEmpty()) {
                            holder.moreRepliesText.setVisibility(View.GONE);
                        } else {
                            showAllReplies(holder);
                        }
                    }
                } catch (Exception ex) {
                    Logger.logException(logTag, "6", ex);
                }
            }
        });
    }

    /**
     * minId and maxId are captured by the click listeners, so each text later requests the page
     * next to the cursor it was bound with, until a new response rebinds it.
     */
    private void bindChildButtons(final String commentId, final String minId, final String maxId,
                                  boolean showTopButton,
                                  boolean showBottomButton,
                                  final CommentViewHolder holder) {
        try {
            if (showTopButton) {
                holder.moreRepliesTopText.setVisibility(View.VISIBLE);
                // The Boolean tag records that the top text has been shown as a loader. When a
                // later page reports no more tail, the else branch then turns it into the
                // show/hide toggle instead of hiding it.
                holder.moreRepliesTopText.setTag(true);
                holder.moreRepliesTopText.setText(R.string.t_see_top_comments);
                holder.moreRepliesTopText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadChildComments(owner.mediaId, commentId, null, maxId, holder);
                    }
                });
            } else {
                if (holder.moreRepliesTopText.getTag() instanceof Boolean) {
                    showAllReplies(holder);
                } else
                    holder.moreRepliesTopText.setVisibility(View.GONE);
            }
            if (showBottomButton) {
                holder.moreRepliesText.setVisibility(View.VISIBLE);
                holder.moreRepliesText.setText(R.string.t_see_bootom_comments);
                holder.moreRepliesText.setTag(minId);
                holder.moreRepliesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadChildComments(owner.mediaId, commentId, minId, null, holder);
                    }
                });
            } else {
                holder.moreRepliesText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "5", ex);
        }
    }

    /**
     * Mirror of animateLikeOn: switches to the outline icon and tag at animation start, which the
     * like handler reads as unliked.
     */
    private void animateLikeOff(final ImageView likeImageView) {
        YoYo.with(Techniques.BounceIn).repeat(0).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                likeImageView.setImageResource(R.drawable.ic_favorite_outline_black_12dp);
                likeImageView.setTag(R.drawable.ic_favorite_outline_black_12dp);
            }
        }).playOn(likeImageView);
    }

    /**
     * Fills the time, reply and like texts and the reply action. createdAt is parsed with
     * Long.valueOf, so a non-numeric value throws; the catch in onBindViewHolder, the only caller
     * here, logs it.
     */
    private void bindCommentDetails(final CommentItem comment,
                                    final CommentViewHolder holder) {

        // Caption rows get no reply label, and their reply listener still gets attached below.
        boolean isCaption = comment.getContentType() != null && comment.getContentType().equals("caption");
        String timeString = comment.getCreatedAt() != null
                ? MediaUtils.getTimeAgo(Long.valueOf(comment.getCreatedAt()), holder.itemView.getContext()) : "";

        String replyString = isCaption ? "" : holder.itemView.getContext().getString(R.string.replay);
        // The text is empty when the count is null or 0. For example, 5 gives "5 " followed by the
        // liked string.
        String likeString = (comment.getCommentLikeCount() != null && comment.getCommentLikeCount() > 0)
                ? comment.getCommentLikeCount() + " " + holder.itemView.getContext().getString(R.string.liked) : "";
        bindProfileClick(holder.itemView.getContext(), comment, holder.likeCountText);
        holder.likeCountText.setText(likeString);
        holder.replyText.setText(replyString);
        holder.timeText.setText(timeString);

        // Tells the fragment where the reply goes: the holder is stored in the send button's tag
        // and the comment id in replyToId. The text is prefilled with "@username" and the keyboard
        // is opened only when the input does not already hold exactly that mention.
        holder.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mention = "@" + comment.getUser().getUsername();
                owner.sendButton.setTag(holder);
                owner.replyToId = comment.getCommentId();
                if (!owner.commentInput.getText().toString().equals(mention)) {
                    owner.commentInput.requestFocus();
                    FragmentNavigator.showKeyboard((Activity) holder.itemView.getContext(), owner.commentInput);
                    owner.repliedTextView.setText(String.format(holder.itemView.getContext().getString(R.string.send_replay), comment.getUser().getUsername()));
                    owner.commentInput.setText(mention);
                }
            }
        });

    }

    /**
     * Positions double as item ids and view types, so rows from position onward are rebound.
     * Passing the full remaining size covers every shifted row.
     */
    public void removeCommentAt(int position) {
        comments.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, comments.size());
    }

    /**
     * Empties this adapter one row at a time with removal notices. It then re-attaches itself to
     * the recycler, so that recycler rebinds against the now empty list. Both callers set the
     * recycler's adapter to null right after.
     */
    public void detachChildAdapter(RecyclerView childRecycler) {
        while (comments.size() > 0) {
            removeCommentAt(0);
        }
        childRecycler.setAdapter(null);
        childRecycler.setAdapter(this);
    }

    /**
     * Comments lacking a user, media id, profile picture URL or text are dropped. A PARENT comment
     * is appended to this list. Any other level, including null, goes into parentHolder's nested
     * list. The first reply creates the nested recycler and adapter and fills it (null mode).
     * Later replies are appended (false mode).
     */
    public void addComment(CommentItem comment, CommentViewHolder parentHolder) {
        try {
            if (comment == null)
                return;
            if (comment.getUser() == null)
                return;
            if (comment.getMediaId() == null)
                return;
            if (comment.getUser().getProfilePicUrl() == null)
                return;
            if (comment.getText() == null)
                return;
            if (comment.getLevel() != null && comment.getLevel() == CommentLevel.PARENT) {
                comments.add(comment);
                notifyItemInserted(comments.size() - 1);
                return;
            }
            if (parentHolder == null)
                return;
            ArrayList<CommentItem> tmpList = new ArrayList<>();
            tmpList.add(comment);
            if (parentHolder.childAdapter == null) {
                parentHolder.childRecycler = parentHolder.rootView.findViewById(R.id.child_comment_recycle);
                parentHolder.childRecycler.setVisibility(View.VISIBLE);
                parentHolder.childAdapter = new CommentAdapter(owner, false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentHolder.itemView.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                parentHolder.childRecycler.setLayoutManager(linearLayoutManager);
                parentHolder.childRecycler.setAdapter(parentHolder.childAdapter);
                parentHolder.childAdapter.addComments(tmpList, null);
            } else {
                parentHolder.childAdapter.addComments(tmpList, false);
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "9", ex);
        }
    }

    /**
     * position selects the mode. null replaces all rows, true prepends the page and false appends
     * it. Every mode ends in notifyDataSetChanged, which redraws all rows whatever index the
     * single insert notice named. For example, with no header and 3 prepended rows, the notice
     * names index 3.
     */
    public void addComments(ArrayList<CommentItem> response, Boolean position) {
        try {
            if (position == null) {
                comments.clear();
                comments.addAll(response);
                notifyDataSetChanged();
            } else {
                int insertedPosition = 0;
                if (position) {
                    // the prepended page brings its own header row, so the old one goes
                    if (hasHeader)
                        comments.remove(0);
                    comments.addAll(0, response);
                    if (!hasHeader)
                        insertedPosition = response.size();
                } else {
                    comments.addAll(comments.size(), response);
                    insertedPosition = getItemCount();
                }
                notifyItemInserted(insertedPosition);
                notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "8", ex);
        }
    }

    /**
     * Removes the selected comments in owner.comments from this adapter's rows without notifying
     * the view. If none matched, it removes them from each row's preview replies and corrects the
     * reply count. It returns the selected ids in selection order.
     */
    public String[] getSelectedCommentIds() {

        // If none of the selected comments is top-level here, drop them from the preview replies instead
        if (!comments.removeAll(owner.comments)) {
            for (CommentItem comment : comments) {
                if (comment.getPreviewChildComments() != null && comment.getPreviewChildComments().size() != 0 && comment.getChildCommentCount() != null) {
                    // Keeps the count of replies not in the preview. For example, a count of 10
                    // with 3 previewed gives 7; after one previewed reply is removed, the new
                    // count is 7 + 2 = 9.
                    int removeChildCount = comment.getChildCommentCount() - comment.getPreviewChildComments().size();
                    comment.getPreviewChildComments().removeAll(owner.comments);
                    comment.setChildCommentCount(removeChildCount + comment.getPreviewChildComments().size());
                }
            }
        }

        String[] selectedComments = new String[owner.comments.size()];
        for (int i = 0; i < owner.comments.size(); i++) {
            selectedComments[i] = owner.comments.get(i).getCommentId();
        }
        return selectedComments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * The position is the item id, so ids shift when rows are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView therefore only hands a
     * pooled holder back to the same index, which the per-holder state such as isBound and
     * childAdapter depends on.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    /**
     * Binds header, selection, text, like and reply state. Parent rows also rebuild their nested
     * reply lists here. Any exception is logged and leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (viewHolder instanceof EmptyViewHolder)
                return;
            final CommentViewHolder holder = (CommentViewHolder) viewHolder;
            final CommentItem comment = comments.get(i);

            // The header row hides its like button. Its more button, which loads more top-level
            // comments through the owner, shows only while owner.hasMore is true.
            if (i == 0 && hasHeader) {
                holder.likeButton.setVisibility(View.INVISIBLE);
                holder.commentLine.setVisibility(View.VISIBLE);
                if (owner.hasMore) {
                    holder.moreButton.setVisibility(View.VISIBLE);
                    holder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            owner.loadComments();
                        }
                    });
                } else {
                    holder.moreButton.setVisibility(View.GONE);
                    holder.moreButton.setOnClickListener(null);
                }
            } else {
                // In reply mode a row click toggles selection. The selective view's tag records
                // the state. Removing the last selected comment leaves reply mode; otherwise the
                // dialog count is updated.
                if (owner.replyMode) {
                    holder.userContainer.setOnLongClickListener(null);
                    holder.selectiveView.setVisibility(View.VISIBLE);
                    holder.selectiveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selected means the tag equals the R.color.selective id. A null or
                            // other tag counts as unselected.
                            boolean isSelected = ((v.getTag() != null) && (v.getTag().equals(R.color.selective) ? true : false));
                            if (isSelected) {
                                v.setBackgroundResource(R.color.transpert);
                                v.setTag(R.color.transpert);
                                owner.comments.remove(comment);
                                int count = owner.comments.size();
                                if (count == 0) {
                                    owner.setReplyMode(false);
                                } else {
                                    owner.replyDialog.setCountText(" " + count);
                                }
                            } else {
                                v.setBackgroundResource(R.color.selective);
                                v.setTag(R.color.selective);
                                owner.comments.add(comment);
                                owner.replyDialog.setCountText(" " + owner.comments.size());
                            }
                        }
                    });
                } else {
                    holder.selectiveView.setBackgroundResource(R.color.transpert);
                    holder.selectiveView.setVisibility(View.GONE);
                    holder.selectiveView.setOnClickListener(null);
                    // A long click outside reply mode selects this comment, then enters reply
                    // mode. It returns false, reporting the long click as not consumed.
                    holder.userContainer.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            owner.comments.add(comment);
                            holder.selectiveView.setVisibility(View.VISIBLE);
                            holder.selectiveView.setBackgroundResource(R.color.selective);
                            holder.selectiveView.setTag(R.color.selective);
                            owner.setReplyMode(true);
                            owner.replyDialog.setCountText(" " + owner.comments.size());
                            return false;
                        }
                    });
                    holder.likeButton.setVisibility(View.VISIBLE);
                }
                // Rebinds the nested rows so they pick up the current reply mode.
                if (holder.childAdapter != null)
                    holder.childAdapter.notifyDataSetChanged();
            }
            HashtagSpanBuilder.with(holder.itemView.getContext()).setText(comment.getText()).applyTo(holder.userText);
            holder.userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String content = holder.userText.getText().toString();
                    if (!content.isEmpty())
                        FragmentNavigator.copyToClipboard(holder.itemView.getContext(), "comment", content);
                }
            });
            MediaUtils.loadImage(holder.itemView.getContext(), holder.profilePicture, comment.getUser().getProfilePicUrl());
            holder.profilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentNavigator.openProfile((Activity) holder.itemView.getContext(), comment.getUser());
                }
            });
            holder.usernameText.setText(comment.getUser().getUsername());
            // The tag, not the icon, is what the like handler reads. An unliked comment gets only
            // the outline tag and keeps whatever icon the view shows.
            if (comment.getHasLikedComment() != null && comment.getHasLikedComment()) {
                holder.likeButton.setImageResource(R.drawable.ic_favorite_red_12dp);
                holder.likeButton.setTag(R.drawable.ic_favorite_red_12dp);
            } else {
                holder.likeButton.setTag(R.drawable.ic_favorite_outline_black_12dp);
            }
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An outline tag means the comment was unliked, so this click likes it. The
                    // new state is stored on the comment.
                    final boolean wasUnliked =
                            holder.likeButton.getTag().equals(R.drawable.ic_favorite_outline_black_12dp);
                    comment.setHasLikedComment(wasUnliked);
                    // Update the count and icon right away, before the request returns
                    if (!wasUnliked) {
                        updateLikeCount(holder.itemView.getContext(), holder.likeCountText, comment, (-1));
                        animateLikeOff(holder.likeButton);
                    } else {
                        updateLikeCount(holder.itemView.getContext(), holder.likeCountText, comment, (+1));
                        animateLikeOn(holder.likeButton);
                    }
                    // The server call runs after the local change. On failure an error dialog
                    // appears, but the count and icon already shown are not reverted.
                    AppGlobals.runInBackground(new BackgroundTask(logTag) {
                        @Override
                        public Object doInBackground() throws Exception {
                            return request();
                        }

                        @Override
                        public void onSuccess(Object response) {
                        }

                        @Override
                        public void onError(Exception e) throws Exception {
                            FragmentNavigator.showErrorDialog(holder.itemView.getContext(), e);
                        }

                        public ApiResponse request() throws Exception {
                            if (!wasUnliked) {
                                return AppGlobals.session.media.unlikeComment(comment.getCommentId());
                            } else {
                                return AppGlobals.session.media.likeComment(comment.getCommentId());
                            }
                        }
                    });
                }
            });

            bindCommentDetails(comment, holder);
            // Reply rows shrink the picture to four fifths and indent it, once per holder. For
            // example, a width of 40 becomes 32. Without isBound every rebind would shrink it
            // again: 32, then 25.
            if (comment.getLevel() != null && comment.getLevel() == CommentLevel.CHILD) {
                if (holder.isBound) {
                    return;
                }
                // Child comments get a smaller, indented profile picture
                holder.profilePicture.getLayoutParams().width = (int) ((((float) holder.profilePicture.getLayoutParams().width) * 4f / 5f));
                holder.profilePicture.getLayoutParams().height = (int) ((((float) holder.profilePicture.getLayoutParams().height) * 4f / 5f));
                ((RelativeLayout.LayoutParams) holder.profilePicture.getLayoutParams()).leftMargin = (int) (50 * AppGlobals.ratio);
                holder.isBound = true;
            } else if (comment.getLevel() != null && comment.getLevel() == CommentLevel.PARENT && !owner.replyMode) {
                if (!owner.replyMode && comment.getPreviewChildComments() != null && comment.getPreviewChildComments().size() > 0) {
                    if (holder.childAdapter != null && holder.childRecycler != null) {
                        holder.childAdapter.detachChildAdapter(holder.childRecycler);
                        holder.childRecycler.setAdapter(null);
                    }
                    holder.childAdapter = new CommentAdapter(owner, false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // Stacking from the end keeps the nested list anchored at its last reply.
                    linearLayoutManager.setStackFromEnd(true);
                    holder.childRecycler = holder.rootView.findViewById(R.id.child_comment_recycle);
                    holder.childRecycler.setVisibility(View.VISIBLE);
                    holder.childRecycler.setLayoutManager(linearLayoutManager);
                    holder.childRecycler.setAdapter(holder.childAdapter);
                    holder.childAdapter.addComments(comment.getPreviewChildComments(), null);
                    // Load-more texts are bound only when the reply count exceeds the preview
                    // size. Both cursors come from next_max_child_cursor: the last preview item's
                    // becomes minId and the first's becomes maxId, with absent values turned into
                    // "".
                    if (comment.getChildCommentCount() != null && comment.getChildCommentCount() > (comment.getPreviewChildComments().size())) {

                        String minId = comment.getPreviewChildComments().get(comment.getPreviewChildComments().size() - 1).getNextMaxChildCursor();
                        String maxId = comment.getPreviewChildComments().get(0).getNextMaxChildCursor();
                        minId = minId == null ? "" : minId;
                        maxId = maxId == null ? "" : maxId;

                        boolean hasTail = comment.getHasMoreTailChildComments() == null ? false : comment.getHasMoreTailChildComments();
                        boolean hasHead = comment.getHasMoreHeadChildComments() == null ? false : comment.getHasMoreHeadChildComments();
                        bindChildButtons(comment.getCommentId(), minId, maxId, hasTail, hasHead, holder);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "2", ex);
        }
    }

    /**
     * Always inflates the same parent layout. If inflating or any lookup throws, it logs the error
     * and returns an EmptyViewHolder from a blank layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        try {
            final View view = layoutInflater.inflate(R.layout.layout_comment_parent, viewGroup, false);
            CommentViewHolder holder = new CommentViewHolder(view);
            holder.userContainer = view.findViewById(R.id.layout_home_post_comment_user);
            holder.selectiveView = view.findViewById(R.id.selective_view_comment);
            holder.profilePicture = (CircleImageView) view.findViewById(R.id.home_post_comment_user_profile_picture);
            holder.userText = (TextView) view.findViewById(R.id.text_view_home_post_comment_user);
            holder.likeButton = (ImageButton) view.findViewById(R.id.image_button_home_post_comment_user_like);
            holder.timeText = (TextView) view.findViewById(R.id.time_textView_comment);
            holder.likeCountText = (TextView) view.findViewById(R.id.like_comment_textview);
            holder.replyText = (TextView) view.findViewById(R.id.replay_comment_textview);
            holder.moreRepliesText = (TextView) view.findViewById(R.id.more_replay_text_view);
            holder.moreRepliesTopText = (TextView) view.findViewById(R.id.more_replay_text_view_top);
            holder.usernameText = (TextView) view.findViewById(R.id.text_view_home_post_comment_username);
            holder.moreButton = (ImageButton) view.findViewById(R.id.image_button_home_post_comment_more);
            holder.commentLine = view.findViewById(R.id.comment_line);

            return holder;
        } catch (Exception ex) {
            Logger.logException(logTag, "1", ex);
            final View view = layoutInflater.inflate(R.layout.activity_empty, viewGroup, false);
            return new EmptyViewHolder(view);
        }
    }

    /**
     * Outside reply mode the nested list is torn down and dropped, so the next bind rebuilds it.
     * The pending image load is cleared and every text is blanked before reuse.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof CommentViewHolder) {
                CommentViewHolder commentHolder = (CommentViewHolder) holder;
                if (!owner.replyMode) {
                    if (commentHolder.childRecycler != null && commentHolder.childAdapter != null) {
                        commentHolder.childAdapter.detachChildAdapter(commentHolder.childRecycler);
                        commentHolder.childRecycler.setAdapter(null);
                        commentHolder.childRecycler = null;
                        commentHolder.childAdapter = null;

                    }
                }
                GlideApp.with(commentHolder.itemView.getContext()).clear(commentHolder.profilePicture);
                commentHolder.userText.setText("");
                commentHolder.timeText.setText("");
                commentHolder.likeCountText.setText("");
                commentHolder.replyText.setText("");
                commentHolder.moreRepliesTopText.setText("");
                commentHolder.moreRepliesText.setText("");

            }
        } catch (Exception ex) {
            Logger.logException(logTag, "3", ex);
        }
    }


    /**
     * View references are filled in onCreateViewHolder. childRecycler and childAdapter are created
     * lazily by addComment or onBindViewHolder. isBound marks that reply scaling was already
     * applied to this holder.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        ViewGroup userContainer;
        View rootView;
        CircleImageView profilePicture;
        TextView usernameText;
        TextView userText;
        TextView timeText;
        ImageButton moreButton;
        RecyclerView childRecycler;
        CommentAdapter childAdapter;
        ImageButton likeButton;
        View commentLine;
        View selectiveView;
        TextView likeCountText;
        TextView replyText;
        TextView moreRepliesText;
        TextView moreRepliesTopText;
        boolean isBound;


        CommentViewHolder(View v) {
            super(v);
            rootView = v;
        }
    }


}
