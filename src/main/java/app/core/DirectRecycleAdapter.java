/*
 * Shows direct threads in a RecyclerView, one row per thread with the first user's picture,
 * username and full name. Tapping a row opens that thread through FragmentNavigator. setThreads
 * either appends a batch or first empties the list. Each position is its own view type, and
 * onCreateViewHolder uses that type as an index to choose the thread layout or an empty one.
 * onViewRecycled undoes what onBindViewHolder set on a row.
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
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class DirectRecycleAdapter extends RecyclerView.Adapter {
    private final String tag = "DirectRecycleAdapter";
    /**
     * Order here is display order, and every position is an index into this list.
     */
    private ArrayList<DirectThread> threads;

    public DirectRecycleAdapter(RecyclerView recyclerView) {
        threads = new ArrayList<>();
    }

    private void removeItem(int position) {
        threads.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes rows one at a time from the front so each removal is notified. It then detaches and
     * reattaches the adapter, which makes the RecyclerView drop its current view holders and lay
     * out again.
     */
    public void clearThreads(RecyclerView recyclerView) {
        while (threads.size() > 0) {
            removeItem(0);
        }
        threads.clear();
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(this);
    }

    public void setThreads(ArrayList<DirectThread> threads, RecyclerView recyclerView, boolean clear) {
        if (clear) {
            clearThreads(recyclerView);
        }
        // Without clear, the new batch is added after the current rows. The view is then told to
        // redraw everything.
        this.threads.addAll(threads);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return threads.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position, and onCreateViewHolder receives the position as viewType.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            // Rows that fell back to the empty layout have nothing to bind.
            if (holder instanceof EmptyViewHolder) {
                return;
            }
            final DirectThread thread = threads.get(position);
            ThreadViewHolder viewHolder = (ThreadViewHolder) holder;
            // Shows only the first user of the thread. A null or empty user list throws, the error
            // is logged with code "2", and the row is left unbound.
            DirectUser user = thread.getUsers().get(0);
            MediaUtils.loadImage(viewHolder.itemView.getContext(), viewHolder.profilePicture, user.getProfilePicUrl());
            viewHolder.username.setText(user.getUsername());
            String detail = user.getFullName() == null ? "" : user.getFullName();
            viewHolder.detail.setText(detail);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final thread captured at bind time decides which thread this row opens.
                    FragmentNavigator.openDirectThread(holder.itemView.getContext(), thread);
                }
            });
        } catch (Exception e) {
            Logger.logException(tag, "2", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            // view type is the position; an invalid one falls back to the empty layout
            final DirectThread thread = threads.get(viewType);
            View view = inflater.inflate(R.layout.layout_direct_list, parent, false);
            return new ThreadViewHolder(view);
        } catch (Exception e) {
            Logger.logException(tag, "1", e);
            // Reached when viewType is not a valid index into threads. The error is logged with
            // code "1" and an empty layout is inflated instead of a thread row.
            View view = inflater.inflate(R.layout.activity_empty, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ThreadViewHolder) {
            // Cancels any pending Glide load on the picture. It then clears both texts and the
            // click listener so a reused holder shows nothing from its last binding.
            GlideApp.with(holder.itemView.getContext()).clear(((ThreadViewHolder) holder).profilePicture);
            ((ThreadViewHolder) holder).detail.setText("");
            ((ThreadViewHolder) holder).username.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    private class ThreadViewHolder extends RecyclerView.ViewHolder {
        ImageView profilePicture;
        TextView username;
        TextView detail;

        ThreadViewHolder(View itemView) {
            super(itemView);
            profilePicture = (ImageView) itemView.findViewById(R.id.search_people_direct_profile_picture);
            username = (TextView) itemView.findViewById(R.id.text_view_direct_username);
            detail = (TextView) itemView.findViewById(R.id.text_view_direct_detail);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
