/*
 * Shows a list of users in a popup window and turns a tap on one row into a switch to that user:
 * the username is stored in AppGlobals.store, the popup and overlay fragments are closed, and the
 * login activity starts. The list is filled through replaceItems, rows are built in
 * onCreateViewHolder and bound in onBindViewHolder, and onViewRecycled releases image loads and
 * listeners. The first row gets a checked, non-clickable checkbox, and a tap on it only closes the
 * popup.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;
import ir.ui.views.CheckableImageView;

import java.util.ArrayList;

public class DirectShareAdapter extends RecyclerView.Adapter {
    private final String sourceId = "37";
    /**
     * Owned by the adapter; replaceItems copies the given entries in, so the caller's list object
     * is not kept.
     */
    private ArrayList<DirectUser> items = new ArrayList();
    private PopupWindow popup;


    /**
     * Placeholder row used when the list is empty or the user row fails to build; onBindViewHolder
     * leaves it untouched.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public DirectShareAdapter(PopupWindow popup) {
        this.popup = popup;
    }

    private void removeItemAt(int index) {
        this.items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Removes rows from the front one at a time, notifying each removal, then signals a full data
     * change.
     */
    public void clearItems() {
        while (this.items.size() > 0) {
            removeItemAt(0);
        }
        this.items.clear();
        notifyDataSetChanged();
    }

    public void replaceItems(ArrayList<DirectUser> newList) {
        clearItems();
        this.items.addAll(newList);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof EmptyViewHolder)) {
            final Context context = holder.itemView.getContext();
            try {
                final UserViewHolder userHolder = (UserViewHolder) holder;
                final DirectUser user = this.items.get(position);
                MediaUtils.loadImage(context, userHolder.profilePicture, user.getProfilePicUrl());
                userHolder.username.setText(user.getUsername());
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only position 0 gets a checked box in this adapter, so a tap on that row
                        // just closes the popup.
                        if (userHolder.checkbox.isChecked()) {
                            DirectShareAdapter.this.popup.dismiss();
                            return;
                        }
                        AppGlobals.store.setSelectedUsername(user.getUsername());

                        DirectShareAdapter.this.popup.dismiss();
                        // The cast needs the row's context to be an Activity; overlay fragments
                        // are removed before the login activity starts.
                        FragmentNavigator.removeOverlayFragments((Activity) context);
                        FragmentNavigator.startLoginActivity(context, true);

                    }
                };
                userHolder.rootView.setOnClickListener(listener);
                userHolder.username.setOnClickListener(listener);
                if (position == 0) {
                    userHolder.checkbox.setClickable(false);
                    userHolder.checkbox.setChecked(true);
                    userHolder.checkbox.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger.logException("37", "2", e);
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (this.items.size() == 0) {
            return new EmptyViewHolder(inflater.inflate(R.layout.activity_empty, parent, false));
        }
        try {
            View itemView = inflater.inflate(R.layout.layout_direct_send_user_list, parent, false);
            UserViewHolder viewHolder = new UserViewHolder(itemView);
            viewHolder.profilePicture = (ImageView) itemView.findViewById(R.id.direct_sending_message_profile_picture);
            viewHolder.username = (TextView) itemView.findViewById(R.id.text_view_direct_sending_message_username);
            viewHolder.checkbox = (CheckableImageView) itemView.findViewById(R.id.checkbox_direct_sending_message_user);
            // Hidden by default; onBindViewHolder shows it only for position 0.
            viewHolder.checkbox.setVisibility(View.INVISIBLE);
            return viewHolder;
        } catch (Exception e) {
            Logger.logException("37", "1", e);
            return new EmptyViewHolder(inflater.inflate(R.layout.activity_empty, parent, false));
        }
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userHolder = (UserViewHolder) holder;
            // Cancels any pending Glide load into the recycled image and drops the username and
            // checkbox listeners; the root view's listener stays until the next bind replaces it.
            GlideApp.with(userHolder.profilePicture.getContext()).clear(userHolder.profilePicture);
            userHolder.username.setText("");
            userHolder.username.setOnClickListener(null);
            userHolder.checkbox.setOnClickListener(null);
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        CheckableImageView checkbox;
        ImageView profilePicture;
        View rootView;
        TextView username;

        UserViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }
}
