/*
 * Holds feed posts for a RecyclerView, with an optional header view at position 0. setItems passes
 * incoming models through filterValid, which unwraps explore entries and drops incomplete posts,
 * then either replaces or appends the list and sends the matching change notifications. Each
 * adapter position is also its view type, so onCreateViewHolder looks up the item by viewType and
 * builds a card with a Bundle holding the item and invokedBy. onBindViewHolder only rebinds that
 * stored Bundle. A holder that fails to build becomes a blank row.
 */
package app.core;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.elrelio.R;

import java.util.ArrayList;

public class FeedAdapter extends RecentBaseAdapter {

    /**
     * Logger tag; the codes "1" and "2" below mark failures in create and bind.
     */
    private final String logSource = "3";
    private ArrayList<FeedItem> items = new ArrayList<>();
    private View headerView;
    /**
     * Copied into every item's Bundle under the key "ivokedBy".
     */
    private String invokedBy;

    public FeedAdapter(View header, String ivokedBy) {
        super();
        this.headerView = header;
        this.invokedBy = ivokedBy;
    }

    /**
     * The range-changed notice makes rows from pos onward rebind, so they pick up their new
     * positions.
     */
    private void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, items.size());
    }

    /**
     * A post is kept only if it has an id and image or video versions, plus a code and a user with
     * pk and username. Any element that is not an ExploreItem must be a FeedItem, or the cast
     * throws ClassCastException. Returns a new list and leaves the input unchanged.
     */
    public ArrayList<FeedItem> filterValid(ArrayList<? extends BaseModel> newItem) {
        ArrayList<FeedItem> valids = new ArrayList<>();
        for (BaseModel i : newItem) {
            FeedItem item;
            if (i instanceof ExploreItem) {
                ExploreItem w = (ExploreItem) i;
                item = w.getFeedItem();
            }else{
                item = (FeedItem) i;
            }
            if (item == null || item.getId() == null) continue;

            if (item.getImageVersions() != null || item.getVideoVersions() != null) {
                if(item.getCode() != null && item.getId() != null && item.getUser() != null && item.getUser().getPk() != null && item.getUser().getUsername() != null) {
                    valids.add(item);
                }
            }
        }

        return valids;
    }

    /**
     * Removes rows one at a time, then detaches and reattaches this adapter so the RecyclerView
     * drops its current views.
     */
    public void resetAdapter(RecyclerView recent) {
        while(items.size() > 0){
            removeItem(0);
        }
        recent.setAdapter(null);
        recent.setAdapter(this);
    }

    /**
     * With clear set, the list is replaced, and when a RecyclerView is given it also scrolls to
     * the top, which needs its layout manager set. Otherwise the filtered items are appended.
     */
    public void setItems(ArrayList<? extends BaseModel> newItems, boolean clear, RecyclerView recent) {

        ArrayList<FeedItem> i = filterValid(newItems);

        if (clear) {
            if (recent != null) {
                resetAdapter(recent);
                items.addAll(i);
                notifyDataSetChanged();
                recent.getLayoutManager().scrollToPosition(0);
            } else {
                items.clear();
                items.addAll(i);
                notifyDataSetChanged();
            }

        } else {
            items.addAll(i);
            // getItemCount already counts the new items and any header. With a header, 5 old and 3
            // new items, this gives 9 - 3 = 6, the position of the first new row.
            notifyItemRangeInserted(getItemCount() - i.size(), i.size());
        }
    }

    @Override
    public int getItemCount() {
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own type, so a holder is reused only at the same position, and
        // onCreateViewHolder can use the type as an index.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof EmptyHolder) {
                return;
            }

            if (holder instanceof HeaderHolder) {
                return;
            }

            // Any holder that is neither blank nor header is a PostHolder from onCreateViewHolder.
            PostHolder h = (PostHolder) holder;
            h.card.getRootView().setTag(position);
            // Binds the Bundle stored when the holder was built; the list is not read again here.
            h.card.bind(h.args);

        } catch (Exception e) {
            Logger.logException(logSource, "2", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            if (headerView != null && viewType == 0) {
                return new HeaderHolder(headerView);
            }

            // With a header, viewType 1 maps to items[0]; without one, viewType is the index
            // itself.
            FeedItem item = items.get(headerView != null ? viewType - 1 : viewType);
            PostViewHolder card = new PostViewHolder(inflater, parent);
            Bundle args = new Bundle();
            args.putString("ivokedBy", invokedBy);
            args.putSerializable("it",item);
            PostHolder holder = new PostHolder(card.getRootView());
            holder.args = args;
            holder.card = card;
            return holder;
        } catch (Exception e) {
            Logger.logException(logSource, "1", e);
            // An out-of-range type or a failed inflate gives a blank row instead of crashing
            // layout.
            return new EmptyHolder(inflater.inflate(R.layout.activity_empty, parent, false));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only post cards hold content to release when their row is recycled.
        if (holder instanceof PostHolder) {
            ((PostHolder) holder).card.releaseContent();
        }
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View view) {
            super(view);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View view) {
            super(view);
        }
    }

    /**
     * card and args are set once, in onCreateViewHolder.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        public PostViewHolder card;
        Bundle args;

        PostHolder(View view) {
            super(view);
        }

        public PostViewHolder getCard() {
            return card;
        }
    }
}
