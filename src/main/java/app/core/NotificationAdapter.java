/*
 * Shows notification items in a RecyclerView, giving each kind its own row layout and falling back
 * to an empty row when the type is missing or required fields are null. Because getItemViewType
 * returns the position, onCreateViewHolder receives the position, looks the item up and picks the
 * holder from it, and onBindViewHolder then fills whichever holder it finds. Rows for a new
 * follower carry a button that moves between follow, following and outgoing-request looks. Follow
 * actions change the look at once and then run a background network call that writes the returned
 * friendship state onto the user object. The public ways to change the list are updateItems and
 * resetView, and onViewRecycled undoes the images, texts and listeners that binding set.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive as the base ViewHolder type and each
 * method finds the concrete holder with instanceof checks.
 */
public class NotificationAdapter extends RecyclerView.Adapter {

    /**
     * Passed to every network task and to Logger; each log call adds its own code next to it.
     */
    private final String tag = "5";
    /**
     * Backing list for every row; positions index it directly and also serve as view types.
     */
    private ArrayList<NotificationItem> items = new ArrayList<>();

    /**
     * Removes one row and then reports every row from position onward as changed, because each
     * later item has moved up one slot. For example, removing position 0 from 3 items leaves 2 and
     * marks positions 0 and 1. Callers must pass an index below the current size.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());

    }

    /**
     * Gives the button the outgoing-request look: dark grey text, following style and a
     * transparent parent row. A click asks for confirmation before withdrawing. The context must
     * be an Activity because the dialog is shown through its fragment manager.
     */
    private void bindOutgoingRequest(final Context context, final Button button, final DirectUser recipient) {
        button.setTextColor(ContextCompat.getColor(context, R.color.material_grey_900));
        ((ViewGroup) button.getParent()).setBackgroundResource(R.color.transpert);

        button.setBackgroundResource(R.drawable.following_button_style);

        button.setText(R.string.t_outgoing);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new presenter and dialog pair is built on every click, so nothing carries over
                // between clicks; the dialog is centred, uses the scale animation with duration
                // 600 and closes on back or an outside touch.
                final SureDialog sureDialog = new SureDialog();
                final AnimatedDialogFragment dialog = new AnimatedDialogFragment();
                dialog.setPresenter(sureDialog);
                dialog.setPosition(AnimatedDialogFragment.Position.SCALE);
                dialog.setGravity(Gravity.CENTER);
                dialog.setCancelable(true);
                dialog.setCancelableOnTouchOutside(true);
                dialog.setDuration(600);
                // Cancelling only closes the dialog and leaves the button as it is.
                sureDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                // Confirming switches the button to the follow look before the unfollow call
                // starts, so the row changes without waiting for the network result.
                sureDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {
                        dialog.dismiss();
                        NotificationAdapter.this.bindFollowButton(context, button, recipient);
                        NotificationAdapter.this.sendUnfollow(context, recipient);
                    }
                });

                // The title is a format string whose %s takes the recipient's username.
                sureDialog.setTitle(String.format("\u0628\u0631\u0627\u06cc \u0628\u0631\u062f\u0627\u0634\u062a\u0646 \u062f\u0631\u062e\u0648\u0627\u0633\u062a  \u062f\u0648\u0633\u062a\u06cc \u0627\u0632 %s \u0645\u0637\u0645\u0626\u0646\u06cc\u062f \u061f", recipient.getUsername()));
                sureDialog.setRecipient(recipient);
                // The fragment tag "dialogf" is the same one bindFollowingButton uses for its
                // dialog.
                dialog.show(((Activity) context).getFragmentManager(), "dialogf");
            }
        });
    }

    /**
     * Runs the follow call on a new max-priority thread. onResult acts only when there is no
     * exception and the status reports success. In that case it stores the returned friendship
     * state on the recipient.
     */
    private void sendFollowRequest(final Context context, final DirectUser recipient) {
        Thread th = new Thread(new NetworkTask(tag, recipient.getId()) {
            @Override
            public void onResult(Exception e, NetworkResult status) {
                if (e == null) {
                    if (status.isOk()) {
                        recipient.setFriendshipStatus(status.getFriendship());
                        MediaUtils.handleCommentClick(context, recipient);

                    }
                }
            }
        });
        // The thread object is kept nowhere, so nothing here can join or interrupt it once
        // started.
        th.setPriority(Thread.MAX_PRIORITY);
        th.start();
    }

    /**
     * Gives the button the follow look: purple button, white text and a light purple tint on the
     * parent row. It is the only look that tints the parent.
     */
    private void bindFollowButton(final Context context, final Button button, final DirectUser recipient) {
        button.setBackgroundResource(R.drawable.style_purple_button);
        ((ViewGroup) button.getParent()).setBackgroundResource(R.color.material_deep_purple_50);

        button.setTextColor(ContextCompat.getColor(context, R.color.material_light_white));
        button.setText(R.string.t_follow);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {

                // A null followed-by flag counts as false. When isFollowedBy is true the button
                // moves to the outgoing-request look, and otherwise to the following look. In both
                // cases the look changes before the request is sent.
                final boolean isAuthFollowing = recipient.isFollowedBy() != null && recipient.isFollowedBy();
                if (isAuthFollowing) {
                    bindOutgoingRequest(context, button, recipient);

                } else {
                    bindFollowingButton(context, button, recipient);

                }
                // Nothing in this class reverts the button if the request fails; the callback only
                // updates the recipient's friendship state.
                sendFollowRequest(context, recipient);

            }

        });
    }


    /**
     * Mirrors sendFollowRequest but uses a MediaInfoTask. Only on success with no exception does
     * it store the returned friendship state on the recipient and pass the recipient to
     * MediaUtils.handleCommentClick; otherwise the result is ignored.
     */
    private void sendUnfollow(final Context context, final DirectUser recipient) {
        Thread th = new Thread(new MediaInfoTask(tag, recipient.getId()) {
            @Override
            public void onMediaInfo(Exception e, MediaInfo status) {
                if (e == null) {
                    if (status.isOk()) {
                        recipient.setFriendshipStatus(status.getFriendship());
                        MediaUtils.handleCommentClick(context, recipient);
                    }
                }
            }
        });
        th.setPriority(Thread.MAX_PRIORITY);
        th.start();
    }

    /**
     * Gives the button the following look and, like bindOutgoingRequest, makes a click ask for
     * confirmation. Confirming returns the button to the follow look and sends the unfollow call.
     */
    private void bindFollowingButton(final Context context, final Button button, final DirectUser recipient) {
        button.setBackgroundResource(R.drawable.following_button_style);
        ((ViewGroup) button.getParent()).setBackgroundResource(R.color.transpert);
        button.setTextColor(ContextCompat.getColor(context, R.color.material_grey_900));
        button.setText(R.string.t_following);

        // The view tag is set to 2 only in this look; the other two looks leave whatever tag the
        // button already had.
        button.setTag(2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SureDialog sureDialog = new SureDialog();
                final AnimatedDialogFragment dialog = new AnimatedDialogFragment();
                dialog.setPresenter(sureDialog);
                dialog.setPosition(AnimatedDialogFragment.Position.SCALE);
                dialog.setGravity(Gravity.CENTER);
                dialog.setCancelable(true);
                dialog.setCancelableOnTouchOutside(true);
                dialog.setDuration(600);
                sureDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                sureDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {
                        dialog.dismiss();
                        NotificationAdapter.this.bindFollowButton(context, button, recipient);
                        NotificationAdapter.this.sendUnfollow(context, recipient);
                    }
                });

                // Format string whose %s takes the recipient's username.
                sureDialog.setTitle(String.format("\u0628\u0631\u0627\u06cc \u0622\u0646\u0641\u0627\u0644\u0648 %s \u0645\u0637\u0645\u0626\u0646\u06cc\u062f \u061f", recipient.getUsername()));
                sureDialog.setRecipient(recipient);
                dialog.show(((Activity) context).getFragmentManager(), "dialogf");
            }
        });
    }

    /**
     * Empties the list from the front, notifying each removal, then detaches and re-attaches the
     * adapter so the RecyclerView lays out again from the new adapter state. This matters because
     * view types are positions, and a holder for position n was shaped by the old item at n.
     */
    public void resetView(RecyclerView recyclerView) {

        // With an empty list the loop makes no calls at all.
        while (items.size() > 0)
            removeItem(0);
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(this);

    }

    /**
     * With isReset set, the list is replaced and fully refreshed. Otherwise the new items are
     * appended and their whole range is reported, e.g. adding 3 items at size 5 reports positions
     * 5 to 7.
     */
    public void updateItems(ArrayList<NotificationItem> items, boolean isReset, RecyclerView recyclerView) {
        if (isReset) {
            resetView(recyclerView);
            // resetView has already emptied the list, so after addAll it holds exactly the new
            // items.
            this.items.addAll(items);
            notifyDataSetChanged();
            return;
        }
        // The count is read before appending, so it is the index of the first new item.
        int pos = getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(pos, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type. That is how onCreateViewHolder,
     * given only a view type, can find the item and choose its layout. It also means a holder is
     * only ever reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Fills the holder that onCreateViewHolder chose for this position. That choice already
     * checked most fields each branch reads, such as args, text, links and timestamp, so the
     * branches dereference them directly. An EmptyHolder matches no branch and is left untouched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Any exception during binding is logged under code "1" and stops binding of this row,
        // which can leave it partly filled.
        try {
            final NotificationItem item = items.get(position);

            // timeAgo stays null when there are no args, no timestamp, or the conversion throws,
            // and then no time line is appended to the text.
            Long timeAgo = null;
            if (item.getArgs() != null)
                if (item.getArgs().getTimestamp() != null)
                    try {
                        timeAgo = item.getArgs().getTimestamp().longValue();
                    } catch (NumberFormatException ex) {
                        Logger.logException(tag, "5", ex);
                    }


            if (h instanceof NotificationAdapter.LikedHolder) {
                final NotificationAdapter.LikedHolder likedHolder = (NotificationAdapter.LikedHolder) h;
                // A fresh DirectUser that carries only the username is what the profile screen is
                // opened with.
                final DirectUser owner = new DirectUser(null);
                owner.setUsername(item.getArgs().getUsername());
                MediaUtils.loadImage(likedHolder.itemView.getContext(), likedHolder.profilePicture, item.getArgs().getProfileImage());
                likedHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {
                        FragmentNavigator.openProfile(((Activity) likedHolder.itemView.getContext()), owner);
                    }
                });

                // The second avatar is filled only when both the second user id and the second
                // picture are present; the id is used as that user's username.
                if (item.getArgs().getSecondUserId() != null && item.getArgs().getSecondProfile() != null) {
                    final DirectUser liker = new DirectUser(null);
                    liker.setUsername(item.getArgs().getSecondUserId());
                    MediaUtils.loadImage(likedHolder.itemView.getContext(), likedHolder.secondProfilePicture, item.getArgs().getSecondProfile());
                    likedHolder.secondProfilePicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentNavigator.openProfile(((Activity) likedHolder.itemView.getContext()), liker);
                        }
                    });
                }

                // The age goes on a new line after the text, and only when timeAgo was set;
                // without a timestamp the row shows just the text.
                String tex = item.getArgs().getText() + (timeAgo != null ? "\n" + MediaUtils.getShortTimeAgo(timeAgo, likedHolder.itemView.getContext()) : "");
                MediaUtils.setClickableText(likedHolder.itemView.getContext(), tex, likedHolder.commentText, item.getArgs().getLinks());
                // Only the first media entry is shown and opened. An empty media list makes get(0)
                // throw, which ends binding through the outer catch.
                MediaUtils.loadImageCropped(likedHolder.itemView.getContext(), item.getArgs().getMedia().get(0).getThumbnailUrl(), likedHolder.photo);
                likedHolder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentNavigator.openMedia(((Activity) likedHolder.itemView.getContext()), item.getArgs().getMedia().get(0).getId(), null);
                    }
                });
            } else if (h instanceof NotificationAdapter.FollowHolder) {
                final NotificationAdapter.FollowHolder followHolder = (NotificationAdapter.FollowHolder) h;
                // The user comes from the item's follow info, and its username is overwritten with
                // the id of the first link.
                final DirectUser user = item.getArgs().getFollowInfo().getUser();
                user.setUsername(item.getArgs().getLinks().get(0).getId());
                MediaUtils.loadImage(followHolder.itemView.getContext(), followHolder.profilePicture, item.getArgs().getProfileImage());
                followHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {
                        FragmentNavigator.openProfile(((Activity) followHolder.itemView.getContext()), user);
                    }
                });
                String tex = item.getArgs().getText() + (timeAgo != null ? "\n" + MediaUtils.getShortTimeAgo(timeAgo, followHolder.itemView.getContext()) : "");
                MediaUtils.setClickableText(followHolder.itemView.getContext(), tex, followHolder.followText, item.getArgs().getLinks());

                // Friendship state already stored on the user wins over the flags in the follow
                // info. A null flag in either source counts as false.
                final FollowState state = user.getFriendshipStatus();
                boolean isAuthFollowing = state != null ? (state.getFollowing() != null && state.getFollowing()) : (item.getArgs().getFollowInfo().getFollowing() != null && item.getArgs().getFollowInfo().getFollowing());
                boolean isAuthRequested = state != null ? (state.getOutgoingRequest() != null && state.getOutgoingRequest()) : (item.getArgs().getFollowInfo().getOutgoingRequest() != null && item.getArgs().getFollowInfo().getOutgoingRequest());

                // On first bind the computed flags are saved on the user. Later reads of
                // user.getFriendshipStatus() see them until a follow or unfollow result replaces
                // them.
                if (state == null) {
                    FollowState followState = new FollowState(null);
                    followState.setFollowing(isAuthFollowing);
                    followState.setOutgoingRequest(isAuthRequested);
                    followState.setFollowedBy(user.isFollowedBy());
                    user.setFriendshipStatus(followState);
                }

                // An outgoing request takes precedence over following; with neither flag the plain
                // follow button is shown.
                if (isAuthRequested) {
                    bindOutgoingRequest(followHolder.itemView.getContext(), followHolder.followButton, user);
                } else if (isAuthFollowing) {
                    bindFollowingButton(followHolder.itemView.getContext(), followHolder.followButton, user);
                } else
                    bindFollowButton(followHolder.itemView.getContext(), followHolder.followButton, user);


            } else if (h instanceof NotificationAdapter.FollowRequestHolder) {
                final NotificationAdapter.FollowRequestHolder requestHolder = (NotificationAdapter.FollowRequestHolder) h;
                MediaUtils.loadImage(requestHolder.itemView.getContext(), requestHolder.profilePicture, item.getArgs().getProfileImage());
                final DirectUser fUser = new DirectUser(null);
                fUser.setUsername(item.getArgs().getUsername());

                // One listener that opens the follow-requests screen is shared by the picture, the
                // whole row and the text.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {
                        FragmentNavigator.openFollowRequests(((Activity) requestHolder.itemView.getContext()));

                    }
                };
                requestHolder.profilePicture.setOnClickListener(onClickListener);
                requestHolder.view.setOnClickListener(onClickListener);
                requestHolder.requestsText.setOnClickListener(onClickListener);

                requestHolder.requestsText.setText(item.getArgs().getRequestsText());

            } else if (h instanceof NotificationAdapter.LikedSomeoneHolder) {
                final NotificationAdapter.LikedSomeoneHolder likedSomeoneHolder = (NotificationAdapter.LikedSomeoneHolder) h;
                final DirectUser user = new DirectUser(null);
                user.setUsername(item.getArgs().getUsername());

                likedSomeoneHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentNavigator.openProfile(((Activity) likedSomeoneHolder.itemView.getContext()), user);
                    }
                });

                MediaUtils.loadImage(likedSomeoneHolder.itemView.getContext(), likedSomeoneHolder.profilePicture, item.getArgs().getProfileImage());
                String tex = item.getArgs().getText() + (timeAgo != null ? "\n" + MediaUtils.getShortTimeAgo(timeAgo, likedSomeoneHolder.itemView.getContext()) : "");
                MediaUtils.setClickableText(likedSomeoneHolder.itemView.getContext(), tex, likedSomeoneHolder.likedText, item.getArgs().getLinks());
                // Thumbnails go into a 4-column grid with length / 4 + 1 rows. For 9 items that is
                // 3 rows: items 0-3 in row 0, 4-7 in row 1 and 8 alone in row 2. When length is a
                // multiple of 4, such as 8, the last declared row stays empty.
                int length = item.getArgs().getMedia().size();
                int columnCount = 4, rowCount = length / columnCount;
                likedSomeoneHolder.photosGrid.setColumnCount(columnCount);
                likedSomeoneHolder.photosGrid.setRowCount(rowCount + 1);
                // column advances after every image and wraps to 0 on a new row once it reaches 4,
                // just before placing the fifth, ninth and later images.
                for (int l = 0, column = 0, row = 0; l < length; ++l, ++column) {
                    if (column == columnCount) {
                        ++row;
                        column = 0;
                    }

                    final MediaItem mediaItem = item.getArgs().getMedia().get(l);
                    // Image views are created anew on every bind, which is why onViewRecycled
                    // removes all grid children; without that, rebinding would stack extra images
                    // into the grid.
                    ImageView likedImage = new ImageView(likedSomeoneHolder.itemView.getContext());

                    MediaUtils.loadImageCropped(likedSomeoneHolder.itemView.getContext(), mediaItem.getThumbnailUrl(), likedImage);
                    likedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FragmentNavigator.openMedia(((Activity) likedSomeoneHolder.itemView.getContext()), mediaItem.getId(), null);
                        }
                    });

                    GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
                    // Each cell is 65 scaled by AppGlobals.ratio in both directions, with 5-pixel
                    // right and top margins.
                    gridParam.height = (int) (65 * AppGlobals.ratio);
                    gridParam.width = (int) (65 * AppGlobals.ratio);

                    gridParam.rightMargin = 5;
                    gridParam.topMargin = 5;
                    gridParam.setGravity(Gravity.CENTER);
                    // Explicit row and column specs place each image in its cell whatever the
                    // order of adding.
                    gridParam.columnSpec = GridLayout.spec(column);
                    gridParam.rowSpec = GridLayout.spec(row);

                    likedImage.setLayoutParams(gridParam);
                    likedSomeoneHolder.photosGrid.addView(likedImage);
                }

            } else if (h instanceof NotificationAdapter.FollowingHolder) {
                final NotificationAdapter.FollowingHolder followingHolder = (NotificationAdapter.FollowingHolder) h;
                final DirectUser fUser = new DirectUser(null);
                fUser.setUsername(item.getArgs().getUsername());
                followingHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View View) {


                        FragmentNavigator.openProfile(((Activity) followingHolder.itemView.getContext()), fUser);
                    }
                });

                MediaUtils.loadImage(followingHolder.itemView.getContext(), followingHolder.profilePicture, item.getArgs().getProfileImage());


                String tex = item.getArgs().getText() + (timeAgo != null ? "\n" + MediaUtils.getShortTimeAgo(timeAgo, followingHolder.itemView.getContext()) : "");
                MediaUtils.setClickableText(followingHolder.itemView.getContext(), tex, followingHolder.commentText, item.getArgs().getLinks());
            }
        } catch (Exception ex) {
            Logger.logException(tag, "1", ex);
        }

    }

    /**
     * p is the position, because getItemViewType returns it, so the item is read straight from the
     * list. A type gets its layout only when the args fields that binding reads are non-null.
     * Otherwise, or when the type is null or unmatched, an empty layout and an EmptyHolder are
     * used, so the row shows nothing instead of failing during binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        NotificationItem item = items.get(p);
        if (item.getType() == null) {
            v = inflater.inflate(R.layout.activity_empty, parent, false);
            return new NotificationAdapter.EmptyHolder(v);
        }
        switch (item.getType()) {
            case user_liked_someone:
                if (item.getArgs() != null) {
                    if (item.getArgs().getProfileImage() != null && item.getArgs().getMedia() != null && item.getArgs().getText() != null && item.getArgs().getLinks() != null && item.getArgs().getUsername() != null && item.getArgs().getTimestamp() != null) {
                        v = inflater.inflate(R.layout.layout_recent_inside_liked_someone, parent, false);
                        final NotificationAdapter.LikedSomeoneHolder holder = new NotificationAdapter.LikedSomeoneHolder(v);
                        holder.profilePicture = (CircleImageView) v.findViewById(R.id.user_liked_post_profile_picture);
                        holder.likedText = (TextView) v.findViewById(R.id.text_view_liked_post);
                        holder.photosGrid = (GridLayout) v.findViewById(R.id.layout_liked_photos_grid);
                        return holder;
                    }
                }
                v = inflater.inflate(R.layout.activity_empty, parent, false);
                return new NotificationAdapter.EmptyHolder(v);
            case user_liked_you:
            case user_commented_or_mentioned:
                if (item.getArgs() != null) {
                    if (item.getArgs().getProfileImage() != null && item.getArgs().getText() != null && item.getArgs().getMedia() != null && item.getArgs().getUsername() != null && item.getArgs().getMedia() != null && item.getArgs().getLinks() != null && item.getArgs().getTimestamp() != null) {
                        // With a second user id the layout with two avatars is used, and otherwise
                        // the single-avatar one. Both fill the same LikedHolder fields.
                        if (item.getArgs().getSecondUserId() != null)
                            v = inflater.inflate(R.layout.layout_recent_inside_likes, parent, false);
                        else
                            v = inflater.inflate(R.layout.layout_recent_inside_liked, parent, false);

                        final NotificationAdapter.LikedHolder holder = new NotificationAdapter.LikedHolder(v);
                        holder.profilePicture = (CircleImageView) v.findViewById(R.id.post_profile_picture);
                        holder.secondProfilePicture = (CircleImageView) v.findViewById(R.id.post_profile_picture_1);
                        holder.commentText = (TextView) v.findViewById(R.id.text_view_comment);
                        holder.photo = (ImageView) v.findViewById(R.id.image_view_photo);
                        return holder;
                    }
                }
                v = inflater.inflate(R.layout.activity_empty, parent, false);
                return new NotificationAdapter.EmptyHolder(v);

            case user_starting_following_someone:
                if (item.getArgs() != null) {
                    if (item.getArgs().getProfileImage() != null && item.getArgs().getText() != null && item.getArgs().getLinks() != null && item.getArgs().getUsername() != null && item.getArgs().getTimestamp() != null) {
                        v = inflater.inflate(R.layout.layout_recent_inside_user_following, parent, false);
                        final NotificationAdapter.FollowingHolder holder = new NotificationAdapter.FollowingHolder(v);
                        holder.profilePicture = (CircleImageView) v.findViewById(R.id.post_profile_picture);
                        holder.commentText = (TextView) v.findViewById(R.id.text_view_comment);
                        return holder;
                    }
                }
                v = inflater.inflate(R.layout.activity_empty, parent, false);
                return new NotificationAdapter.EmptyHolder(v);


            case user_starting_following_you:
                if (item.getArgs() != null) {
                    // Only this case also requires follow info, which the follow-button binding
                    // reads.
                    if (item.getArgs().getFollowInfo() != null && item.getArgs().getProfileImage() != null && item.getArgs().getText() != null && item.getArgs().getLinks() != null && item.getArgs().getUsername() != null && item.getArgs().getTimestamp() != null) {
                        v = inflater.inflate(R.layout.layout_recent_inside_follow, parent, false);
                        final NotificationAdapter.FollowHolder fHolder = new NotificationAdapter.FollowHolder(v);
                        fHolder.profilePicture = (CircleImageView) v.findViewById(R.id.follow_profile_picture);
                        fHolder.followText = (TextView) v.findViewById(R.id.text_view_followed);
                        fHolder.followButton = (Button) v.findViewById(R.id.button_follow);
                        return fHolder;
                    }
                }
                v = inflater.inflate(R.layout.activity_empty, parent, false);
                return new NotificationAdapter.EmptyHolder(v);

            case follow_request:
                if (item.getArgs() != null) {
                    // Follow requests need the requests text in place of the usual text and links.
                    if (item.getArgs().getRequestsText() != null && item.getArgs().getProfileImage() != null && item.getArgs().getUsername() != null && item.getArgs().getTimestamp() != null) {
                        v = inflater.inflate(R.layout.layout_recent_you_follow_requests, parent, false);
                        final NotificationAdapter.FollowRequestHolder h = new NotificationAdapter.FollowRequestHolder(v);
                        h.profilePicture = (CircleImageView) v.findViewById(R.id.follow_req_user_profile_picture);
                        h.requestsText = (TextView) v.findViewById(R.id.text_view_follow_requests_notifications_numbers);
                        return h;
                    }
                }
                v = inflater.inflate(R.layout.activity_empty, parent, false);
                return new NotificationAdapter.EmptyHolder(v);

            // Covers any type without its own case.
            default:
                v = inflater.inflate(R.layout.activity_empty, parent, false);
                return new NotificationAdapter.EmptyHolder(v);


        }
    }

    /**
     * Undoes each holder's binding. Glide loads are cleared so a request for the old item does not
     * complete into the reused view, listeners that capture the old item are removed, and texts
     * are emptied. Errors are logged under code "3".
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder h) {
        try {
            if (h instanceof NotificationAdapter.LikedHolder) {
                GlideApp.with(h.itemView.getContext()).clear(((NotificationAdapter.LikedHolder) h).photo);
                GlideApp.with(h.itemView.getContext()).clear(((NotificationAdapter.LikedHolder) h).profilePicture);
                // secondProfilePicture comes from findViewById on either of two layouts, so it is
                // checked before use.
                if (((NotificationAdapter.LikedHolder) h).secondProfilePicture != null) {
                    GlideApp.with(h.itemView.getContext()).clear(((NotificationAdapter.LikedHolder) h).secondProfilePicture);
                    ((NotificationAdapter.LikedHolder) h).secondProfilePicture.setOnClickListener(null);
                }
                ((NotificationAdapter.LikedHolder) h).commentText.setText("");
                ((NotificationAdapter.LikedHolder) h).profilePicture.setOnClickListener(null);
                ((NotificationAdapter.LikedHolder) h).photo.setOnClickListener(null);

            } else if (h instanceof NotificationAdapter.FollowHolder) {
                GlideApp.with(h.itemView.getContext()).clear(((NotificationAdapter.FollowHolder) h).profilePicture);
                ((NotificationAdapter.FollowHolder) h).profilePicture.setOnClickListener(null);
                ((NotificationAdapter.FollowHolder) h).followText.setText("");
                ((NotificationAdapter.FollowHolder) h).followButton.setText("");
                ((NotificationAdapter.FollowHolder) h).followButton.setOnClickListener(null);
            } else if (h instanceof NotificationAdapter.FollowRequestHolder) {
                ((FollowRequestHolder) h).requestsText.setText("");
                GlideApp.with(h.itemView.getContext()).clear(((NotificationAdapter.FollowRequestHolder) h).profilePicture);
                ((NotificationAdapter.FollowRequestHolder) h).profilePicture.setOnClickListener(null);
                ((NotificationAdapter.FollowRequestHolder) h).view.setOnClickListener(null);
                ((FollowRequestHolder) h).requestsText.setOnClickListener(null);
            } else if (h instanceof NotificationAdapter.LikedSomeoneHolder) {
                ((LikedSomeoneHolder) h).likedText.setText("");
                GlideApp.with(h.itemView.getContext()).clear(((NotificationAdapter.LikedSomeoneHolder) h).profilePicture);
                ((LikedSomeoneHolder) h).profilePicture.setOnClickListener(null);
                // The load of every ImageView child is cleared before removeAllViews drops them,
                // since binding adds fresh images each time.
                for (int i = 0; i < ((NotificationAdapter.LikedSomeoneHolder) h).photosGrid.getChildCount(); ++i) {
                    View view = ((LikedSomeoneHolder) h).photosGrid.getChildAt(i);
                    if (view instanceof ImageView) {
                        GlideApp.with(h.itemView.getContext()).clear(view);
                    }
                }
                ((LikedSomeoneHolder) h).photosGrid.removeAllViews();

            } else if (h instanceof NotificationAdapter.FollowingHolder) {
                GlideApp.with(h.itemView.getContext()).clear(((FollowingHolder) h).profilePicture);
                ((FollowingHolder) h).profilePicture.setOnClickListener(null);
                ((NotificationAdapter.FollowingHolder) h).commentText.setText("");

            }
        } catch (Exception ex) {
            Logger.logException(tag, "3", ex);
        }
    }

    /**
     * Placeholder row for items with no type or missing fields; neither onBindViewHolder nor
     * onViewRecycled has a branch for it.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View v) {
            super(v);
        }
    }

    /**
     * Row for a user starting to follow someone; view repeats itemView and is set in the
     * constructor.
     */
    private class FollowingHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePicture;
        TextView commentText;
        View view;

        FollowingHolder(View v) {
            super(v);
            view = v;
        }
    }

    /**
     * Row for a user liking someone's posts; photosGrid receives a new ImageView per media entry
     * on each bind.
     */
    private class LikedSomeoneHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePicture;
        TextView likedText;
        GridLayout photosGrid;
        View view;

        LikedSomeoneHolder(View v) {
            super(v);
            view = v;
        }
    }


    private class FollowRequestHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePicture;
        TextView requestsText;
        View view;

        FollowRequestHolder(View v) {
            super(v);
            view = v;
        }
    }

    /**
     * Row for a new follower, the only holder with a follow button.
     */
    private class FollowHolder extends RecyclerView.ViewHolder {

        CircleImageView profilePicture;
        TextView followText;
        Button followButton;
        View view;

        FollowHolder(View v) {
            super(v);
            view = v;
        }
    }

    /**
     * Serves both liked-you and commented-or-mentioned items; secondProfilePicture is filled only
     * when the item has a second user.
     */
    private class LikedHolder extends RecyclerView.ViewHolder {

        CircleImageView profilePicture, secondProfilePicture;
        TextView commentText;
        ImageView photo;
        View view;

        LikedHolder(View v) {
            super(v);
            view = v;
        }
    }

}
