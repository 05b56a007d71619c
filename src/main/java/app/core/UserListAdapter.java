/*
 * Shows candidate users as checkable rows for ShareOptions. setUsers and clearUsers replace the
 * backing list. onCreateViewHolder builds a row wired to the fragment's click and check listeners,
 * and onBindViewHolder fills it and restores its checked state from the fragment's selection.
 * Because getItemViewType returns the position, each position gets its own view type, and
 * onCreateViewHolder uses that type as an index into the list.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.views.CheckableImageView;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter {
    private ShareOptions fragment;
    private ArrayList<DirectUser> users;
    /**
     * Passed with each logged exception, together with the codes below.
     */
    private final String sourceId = "8";

    public UserListAdapter(ShareOptions actionListener) {
        fragment = actionListener;
        users = new ArrayList<>();

    }

    private void removeItemAt(int index) {
        users.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Removes items one at a time with a removal notice for each, then signals a full change.
     */
    public void clearUsers() {
        while (users.size() > 0) {
            removeItemAt(0);
        }
        users.clear();
        notifyDataSetChanged();
    }

    public void setUsers(ArrayList<DirectUser> users) {
        clearUsers();
        // The elements are copied into this adapter's own list after it has been cleared.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With the position as view type, a holder is reused only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows have no views to fill.
        if (holder instanceof EmptyViewHolder) return;
        try {
            UserViewHolder viewHolder = ((UserViewHolder) holder);
            DirectUser user = users.get(position);
            // The avatar is loaded through MediaUtils using the fragment's context.
            MediaUtils.loadImage(fragment.getContext(), ((UserViewHolder) holder).avatar, user.getProfilePicUrl());
            viewHolder.nameView.setText(user.getUsername());
            // A missing full name shows as empty text.
            String detailsString = user.getFullName() == null ? "" : user.getFullName();
            viewHolder.detailView.setText(detailsString);
            // Tag layout [position, user], refreshed on every bind so a replaced list is reflected.
            Object[] userSet = new Object[2];
            userSet[0] = position;
            userSet[1] = user;
            viewHolder.checkBox.setTag(userSet);
            // A reused row shows whether its new user is chosen.
            viewHolder.checkBox.setChecked(fragment.findSelectionKey(user) != null);
        } catch (Exception exc) {
            Logger.logException(sourceId, "2", exc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // An empty list yields a placeholder row built from activity_empty.
        if (users.size() == 0) return new EmptyViewHolder(inflater.inflate(R.layout.activity_empty, parent, false));
        try {
            View view = inflater.inflate(R.layout.layout_direct_send_user_list, parent, false);
            UserViewHolder viewHolder = new UserViewHolder(view);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.direct_sending_message_profile_picture);
            viewHolder.nameView = (TextView) view.findViewById(R.id.text_view_direct_sending_message_username);
            viewHolder.detailView = (TextView) view.findViewById(R.id.text_view_direct_sending_message_detail);
            viewHolder.checkBox = (CheckableImageView) view.findViewById(R.id.checkbox_direct_sending_message_user);
            Object[] userSet = new Object[2];
            userSet[0] = viewType;
            // viewType equals the position, so this is the row's user; each bind overwrites this
            // tag later.
            userSet[1] = users.get(viewType);
            viewHolder.checkBox.setTag(userSet);
            viewHolder.checkBox.setOnCheckedChangeListener(fragment);
            // The row, name and detail views carry the checkbox as their tag so
            // ShareOptions.onClick can toggle it; the checkbox itself reports to onCheckedChanged.
            view.setOnClickListener(fragment);
            view.setTag(viewHolder.checkBox);
            viewHolder.nameView.setOnClickListener(fragment);
            viewHolder.nameView.setTag(viewHolder.checkBox);
            viewHolder.detailView.setOnClickListener(fragment);
            viewHolder.detailView.setTag(viewHolder.checkBox);
            return viewHolder;
        } catch (Exception e) {
            Logger.logException(sourceId, "1", e);
            // If building the row fails, the error is logged with code 1 and a placeholder row is
            // returned.
            return new EmptyViewHolder(inflater.inflate(R.layout.activity_empty, parent, false));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof UserViewHolder) {
            // Clearing the Glide request stops any pending load and frees the image, so a reused
            // row does not show the previous avatar.
            GlideApp.with(holder.itemView.getContext()).clear(((UserViewHolder) holder).avatar);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView detailView;
        CheckableImageView checkBox;
        ImageView avatar;
        TextView nameView;

        UserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
