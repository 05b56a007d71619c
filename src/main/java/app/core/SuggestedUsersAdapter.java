/*
 * Shows a list of users, each as a picture, username and full name, in rows inflated from the
 * search-user layout. setUsers replaces the whole list, and tapping a row opens that user's
 * profile. A row's pending picture load is cancelled when the row is recycled.
 */
package app.core;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

/**
 * The horizontal row of accounts suggested under a profile's header; a tap opens the account.
 */
public class SuggestedUsersAdapter extends RecentBaseAdapter {

    /**
     * The adapter owns this list. setUsers copies the caller's items into it, so later edits to
     * the caller's list do not reach the adapter.
     */
    private ArrayList<DirectUser> users = new ArrayList<>();

    public void setUsers(ArrayList<DirectUser> list) {
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list, then detaches and re-attaches the adapter so the RecyclerView drops every
     * holder it had bound.
     */
    public void clearUsers(RecyclerView view) {
        users.clear();
        notifyDataSetChanged();
        view.setAdapter(null);
        view.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_user_tab_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserHolder h = (UserHolder) holder;
        // Each bind sets a fresh click listener, so a recycled row opens the user it shows now,
        // not the one it showed before.
        final DirectUser user = users.get(position);
        MediaUtils.loadImage(h.itemView.getContext(), h.picture, user.getProfilePicUrl());
        h.username.setText(user.getUsername());
        h.detail.setText(user.getFullName());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.openProfile((Activity) v.getContext(), user);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cancels any pending picture load, so a late result cannot land in a row that now shows
        // another user.
        GlideApp.with(holder.itemView.getContext()).clear(((UserHolder) holder).picture);
    }

    private class UserHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView username, detail;

        UserHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.search_people_suggested_profile_picture);
            username = view.findViewById(R.id.text_view_suggested_username);
            detail = view.findViewById(R.id.text_view_suggested_detail);
        }
    }
}
