/*
 * Shows DirectUser rows in a RecyclerView, with an optional header at position 0 that shifts each
 * user index by one. Each row shows an avatar, the username and the full name, plus a button
 * chosen from the user's friendship state. The bind methods restyle that button and install a
 * click handler that switches it to the next look at once, then starts a server call in the
 * background or on a new thread. Every conversion between positions and indexes must add or
 * subtract the header offset. The confirmation dialogs, the fragment lookup and profile opening
 * cast the row's context to Activity.
 */
package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.a.UserListType;
import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.elrelio.fragments.PresenterFragment;
import ir.elrelio.fragments.ScreenFragment;
import ir.elrelio.fragments.TranslateFragment;
import ir.ui.AnimatedDialogFragment;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class ThreadInfoAdapter extends RecyclerView.Adapter {
    private View header;
    /**
     * Passed to every background task and log call here; each Logger call adds its own code after
     * it.
     */
    private final String logTag = "11";
    /**
     * Holds only users. The header is not in this list, and getItemCount adds one for it.
     */
    private ArrayList<DirectUser> users = new ArrayList<>();
    /**
     * Only SpecificContact changes binding: its rows get no action and no follow button.
     */
    private UserListType listType;

    public ThreadInfoAdapter(View header, UserListType listType) {
        this.header = header;
        this.listType = listType;
    }

    /**
     * Removes the entry from the backing list and notifies its row, one past the index when there
     * is a header, so the RecyclerView animates only that row.
     */
    private void removeItem(int position) {
        users.remove(position);
        notifyItemRemoved(header != null ? position + 1 : position);
    }

    /**
     * Used for incoming requests. The follow button becomes the approve button and the delete
     * button is made visible. Both clicks remove the row first, so the server's answer never
     * changes the list. Delete sends ignoreFriendship through unblockUser, and approve sends
     * approveFriendship through refreshRecentTab.
     */
    private void bindRequestButtons(Context context, Button deleteButton, Button approveButton, String userId, final RecyclerView.ViewHolder holder) {
        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.material_grey_900));
        deleteButton.setBackgroundResource(R.drawable.white_button_style);
        deleteButton.setText(R.string.t_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's list index now: past the header, and after earlier removals.
                removeItem(holder.getAdapterPosition() - (header != null ? 1 : 0));
                unblockUser(context, userId);
            }
        });
        approveButton.setTextColor(ContextCompat.getColor(context, R.color.material_light_white));
        approveButton.setBackgroundResource(R.drawable.style_purple_button);
        approveButton.setText(R.string.t_approve);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(holder.getAdapterPosition() - (header != null ? 1 : 0));
                refreshRecentTab(context, userId);
            }
        });
    }

    /**
     * Unblock action: a click shows the follow look at once and calls friendships.unblock through
     * refreshUserInfo, whose reply replaces the stored friendship.
     */
    private void bindBlockedButton(final Context context, final Button button, final DirectUser user) {
        button.setBackgroundResource(R.drawable.style_red_button);
        button.setTextColor(ContextCompat.getColor(context, R.color.material_light_white));
        button.setText(R.string.unblock);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindFollowButton(context, button, user);
                // The look changes before the server answers; a failed call shows an error dialog
                // but keeps the follow look.
                refreshUserInfo(context, user);
            }
        });
    }

    /**
     * Fetches the current friendship on a new maximum-priority thread. Only a successful reply
     * with a non-null status updates the user and is passed to MediaUtils. Any other reply leaves
     * the user unchanged. A failure to create or start the thread is logged under "7".
     */
    private void loadFriendship(final Context context, final DirectUser user) {
        try {
            Thread thread = new Thread(new NetworkTask(logTag, user.getPk()) {
                @Override
                public void onResult(Exception ex, NetworkResult result) {
                    if ((ex == null) && (result.isOk())) {
                        FollowState state = result.getFriendship();
                        if (state == null) {
                            return;
                        }
                        user.setFriendshipStatus(state);
                        MediaUtils.handleCommentClick(context, user);
                    }
                }
            });
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } catch (Exception ex) {
            Logger.logException(logTag, "7", ex);
        }
    }

    /**
     * Approves the request in the background. On success it finds the fragment tagged with the
     * recent-fragment name. It refreshes that fragment's current page only when the fragment is a
     * TranslateFragment showing a ScreenFragment; otherwise nothing is refreshed.
     */
    private void refreshRecentTab(final Context context, final String userId) {
        AppGlobals.runInBackground(new BackgroundTask<EventLogResponse>(logTag) {
            @Override
            public EventLogResponse doInBackground() throws Exception {
                EventLogResponse eventLogResponse = AppGlobals.session.friendships.approveFriendship(userId);
                return eventLogResponse;
            }

            @Override
            public void onSuccess(EventLogResponse result) {
                // Needs the row's context to be an Activity; any other context throws
                // ClassCastException here.
                Activity activity = (Activity) context;
                // The fragment is found by a tag read from string resources, so it must have been
                // added under that same string.
                String tag = context.getString(R.string.fragment_name_recent);
                Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
                if (fragment instanceof TranslateFragment) {
                    TranslateFragment translateFragment = ((TranslateFragment) fragment);
                    PresenterFragment presenterFragment = translateFragment.getHolder().getCurrentFragment();
                    if (presenterFragment instanceof ScreenFragment) {
                        ((ScreenFragment) presenterFragment).getHolder().refresh();
                    }
                }
            }

            @Override
            public void onError(Exception ex) throws Exception {
                FragmentNavigator.showErrorDialog(context, ex);
            }
        });
    }

    /**
     * Outgoing-request look: a click asks for confirmation in a dialog. Cancel only closes the
     * dialog. Confirm closes it, shows the follow look and starts refreshUserStatus.
     */
    private void bindOutgoingButton(final Context context, final Button button, final DirectUser user) {
        button.setTextColor(ContextCompat.getColor(context, R.color.material_grey_900));
        button.setBackgroundResource(R.drawable.following_button_style);
        button.setText(R.string.t_outgoing);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, so its listeners always use the current
                // button and user.
                final SureDialog dialog = new SureDialog();
                final AnimatedDialogFragment dialogFragment = new AnimatedDialogFragment();
                dialogFragment.setPresenter(dialog);
                dialogFragment.setPosition(AnimatedDialogFragment.Position.SCALE);
                dialogFragment.setGravity(Gravity.CENTER);
                dialogFragment.setCancelable(true);
                dialogFragment.setCancelableOnTouchOutside(true);
                dialogFragment.setDuration(600);
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        bindFollowButton(context, button, user);
                        refreshUserStatus(context, user);
                    }
                });
                // The title resource is a format pattern filled with the username.
                dialog.setTitle(String.format(context.getString(R.string.t_unfollow_pm), user.getUsername()));
                dialog.setRecipient(user);
                dialogFragment.show(((Activity) context).getFragmentManager(), "dialogf");
            }
        });
    }

    /**
     * Same flow as loadFriendship, but it uses MediaInfoTask and MediaUtils.playComment. Thread
     * failures are logged under "8".
     */
    private void refreshUserStatus(final Context context, final DirectUser user) {
        try {
            Thread thread = new Thread(new MediaInfoTask(logTag, user.getPk()) {
                @Override
                public void onMediaInfo(Exception ex, MediaInfo result) {
                    if ((ex == null) && (result.isOk())) {
                        FollowState state = result.getFriendship();
                        if (state == null) {
                            return;
                        }
                        user.setFriendshipStatus(state);
                        MediaUtils.playComment(context, user);
                    }
                }
            });
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } catch (Exception ex) {
            Logger.logException(logTag, "8", ex);
        }
    }

    /**
     * Sends ignoreFriendship for the id. Success needs no action because the click has already
     * removed the row, and a failure only shows an error dialog.
     */
    private void unblockUser(final Context context, final String userId) {
        AppGlobals.runInBackground(new BackgroundTask<EventResponse>(logTag) {
            @Override
            public EventResponse doInBackground() throws Exception {
                return AppGlobals.session.friendships.ignoreFriendship(userId);
            }

            @Override
            public void onSuccess(EventResponse result) {
            }

            @Override
            public void onError(Exception ex) throws Exception {
                FragmentNavigator.showErrorDialog(context, ex);
            }
        });
    }

    /**
     * Follow look: a click switches at once to the outgoing look for a private account, or to the
     * following look otherwise; loadFriendship then fetches the real state.
     */
    private void bindFollowButton(final Context context, final Button button, final DirectUser user) {
        button.setBackgroundResource(R.drawable.style_purple_button);
        button.setTextColor(ContextCompat.getColor(context, R.color.material_light_white));
        button.setText(R.string.t_follow);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null isPrivate counts as not private. getFriendshipStatus must be non-null at
                // click time, or this throws NullPointerException inside the handler.
                Boolean outgoingRequest = (user.getFriendshipStatus().getIsPrivate() != null) && (user.getFriendshipStatus().getIsPrivate());
                if (outgoingRequest) {
                    bindOutgoingButton(context, button, user);
                } else {
                    bindFollowingButton(context, button, user);
                }
                loadFriendship(context, user);
            }
        });
    }

    /**
     * Calls friendships.unblock in the background and stores the returned friendship on the user;
     * the button is not restyled from the reply.
     */
    private void refreshUserInfo(final Context context, final DirectUser user) {
        AppGlobals.runInBackground(new BackgroundTask<ProfileSearchResponse>(logTag) {
            @Override
            public ProfileSearchResponse doInBackground() throws Exception {
                return AppGlobals.session.friendships.unblock(user.getPk());
            }

            @Override
            public void onSuccess(ProfileSearchResponse result) {
                user.setFriendshipStatus(result.getFriendship());
            }

            @Override
            public void onError(Exception ex) throws Exception {
                FragmentNavigator.showErrorDialog(context, ex);
            }
        });
    }

    /**
     * Following look, with the same confirmation flow as bindOutgoingButton but a different title
     * string.
     */
    private void bindFollowingButton(final Context context, final Button button, final DirectUser user) {
        button.setBackgroundResource(R.drawable.following_button_style);
        button.setTextColor(ContextCompat.getColor(context, R.color.material_grey_900));
        button.setText(R.string.t_following);
        button.setTag(2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SureDialog dialog = new SureDialog();
                final AnimatedDialogFragment dialogFragment = new AnimatedDialogFragment();
                dialogFragment.setPresenter(dialog);
                dialogFragment.setPosition(AnimatedDialogFragment.Position.SCALE);
                dialogFragment.setGravity(Gravity.CENTER);
                dialogFragment.setCancelable(true);
                dialogFragment.setCancelableOnTouchOutside(true);
                dialogFragment.setDuration(600);
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        bindFollowButton(context, button, user);
                        refreshUserStatus(context, user);
                    }
                });
                dialog.setTitle(String.format(context.getString(R.string.t_unfollow_1), user.getUsername()));
                dialog.setRecipient(user);
                dialogFragment.show(((Activity) context).getFragmentManager(), "dialogf");
            }
        });
    }

    /**
     * Removes rows one at a time so that each removal is announced at its adapter position. It
     * then detaches and reattaches the adapter, so the RecyclerView drops its current views and
     * binds afresh.
     */
    public void clear(RecyclerView recyclerView) {
        while (users.size() > 0) {
            // Index 0 is always the first user; removeItem turns it into position 1 when there is
            // a header.
            removeItem(0);
        }
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(this);
    }

    /**
     * With refresh true the rows are replaced; with false the new users are appended after the
     * existing ones.
     */
    public void addUsers(ArrayList<DirectUser> users, boolean refresh, RecyclerView recyclerView) {
        if (refresh) {
            clear(recyclerView);
            this.users.clear();
            this.users.addAll(users);
            notifyDataSetChanged();
        } else {
            this.users.addAll(users);
            // The inserted range starts at the old item count. With a header, 5 users and 3 new
            // ones, getItemCount is 9 and positions 6 to 8 are announced; without a header the
            // range is 5 to 7.
            notifyItemRangeInserted(getItemCount() - users.size(), users.size());
        }
    }

    @Override
    public int getItemCount() {
        if (header != null) return users.size() + 1;
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an id moves to another user when rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. Holders are therefore reused only at the same
        // position, and onCreateViewHolder sees viewType 0 only for the first row, which it treats
        // as the header.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and fallback rows have nothing to bind.
        if (holder instanceof HeaderViewHolder) return;
        if (holder instanceof EmptyViewHolder) return;
        final Context context = holder.itemView.getContext();
        try {
            UserViewHolder viewHolder = (UserViewHolder) holder;
            // The header, when present, occupies adapter position 0
            final DirectUser user = (header != null) ? users.get(position - 1) : users.get(position);
            MediaUtils.loadImage(context, viewHolder.avatar, user.getProfilePicUrl());
            viewHolder.usernameView.setText(user.getUsername());
            String fullname = (user.getFullName() == null) ? "" : user.getFullName();
            viewHolder.detailView.setText(fullname);
            // SpecificContact rows get an empty click handler, which replaces any handler from an
            // earlier bind, and the button is hidden.
            if (listType != null && listType == UserListType.SpecificContact) {
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                viewHolder.followButton.setVisibility(View.INVISIBLE);
                return;
            }
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentNavigator.openProfile((Activity) context, user);
                }
            });
            // Own account: no follow button. getPk must not be null, or the exception is caught
            // and logged below.
            if (user.getPk().equals(AppGlobals.session.getUserId())) {
                viewHolder.followButton.setVisibility(View.INVISIBLE);
                return;
            }
            FollowState state = user.getFriendshipStatus();
            // Without a friendship state the button is not bound.
            if (state == null) return;
            boolean blocking = (state.getBlocking() != null) && state.getBlocking();
            boolean following = (state.getFollowing() != null) && state.getFollowing();
            boolean outgoingRequest = (state.getOutgoingRequest() != null) && state.getOutgoingRequest();
            boolean incomingRequest = (state.getIncomingRequest() != null) && (state.getIncomingRequest());
            // States are checked in the order blocking, incoming, outgoing, following. For
            // example, a user with both following and outgoingRequest true gets the outgoing look.
            if (blocking) {
                bindBlockedButton(context, viewHolder.followButton, user);
            } else if (incomingRequest) {
                bindRequestButtons(context, viewHolder.deleteButton, viewHolder.followButton, user.getPk(), viewHolder);
            } else if (outgoingRequest) {
                bindOutgoingButton(context, viewHolder.followButton, user);
            } else if (following) {
                bindFollowingButton(context, viewHolder.followButton, user);
            } else {
                bindFollowButton(context, viewHolder.followButton, user);
            }
        } catch (Exception ex) {
            // A failure leaves the row partly bound and is only logged.
            Logger.logException(logTag, "3", ex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            if (header != null && viewType == 0) {
                return new HeaderViewHolder(header);
            } else {
                View view = inflater.inflate(R.layout.layout_user_list, parent, false);
                UserViewHolder viewHolder = new UserViewHolder(view);
                viewHolder.avatar = (ImageView) view.findViewById(R.id.following_user_profile_picture);
                viewHolder.usernameView = (TextView) view.findViewById(R.id.text_view_following_user_username);
                viewHolder.detailView = (TextView) view.findViewById(R.id.text_view_following_user_detail);
                viewHolder.followButton = (Button) view.findViewById(R.id.button_following);
                viewHolder.deleteButton = (Button) view.findViewById(R.id.button_following_delete);
                return viewHolder;
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "1", ex);
        }
        // Reached only when building a holder threw; the row then shows the empty layout and binds
        // nothing.
        View view = inflater.inflate(R.layout.activity_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof UserViewHolder) {
                // Cancels any pending avatar load and blanks the texts and the button, so a reused
                // holder shows nothing stale before it is bound again.
                GlideApp.with(holder.itemView.getContext()).clear(((UserViewHolder) holder).avatar);
                ((UserViewHolder) holder).detailView.setText("");
                ((UserViewHolder) holder).usernameView.setText("");
                ((UserViewHolder) holder).followButton.setBackgroundResource(android.R.color.transparent);
                ((UserViewHolder) holder).followButton.setText("");
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "4", ex);
        }
    }

    /**
     * Its views are looked up once in onCreateViewHolder; root is the whole row and takes the
     * profile click.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        View root;
        TextView usernameView, detailView;
        Button followButton, deleteButton;

        UserViewHolder(View itemView) {
            super(itemView);
            root = itemView;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
