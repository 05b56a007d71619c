/*
 * Feeds a RecyclerView grid of post thumbnails, with an optional header view at position 0.
 * setItems filters incoming models down to complete FeedItems and either replaces or appends to
 * the list. onCreateViewHolder builds a header cell or a square post cell, and onBindViewHolder
 * loads the thumbnail and opens the post on tap. Adapter positions are list indexes shifted by one
 * whenever a header is set, and getItemCount, removeItem and onBindViewHolder each apply that
 * shift.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class PostGridAdapter extends RecentBaseAdapter {

    private final String moduleName = "2";
    /**
     * Holds only items that passed filterValidItems; the header is never in this list.
     */
    private ArrayList<FeedItem> items;
    /**
     * When null, the grid has no header and position 0 is the first post.
     */
    private View headerView;

    /**
     * Each cell is a square whose side is AppGlobals.width divided by this count; for example,
     * 1080 / 3 = 360.
     */
    private int columnCount;

    public PostGridAdapter(View headerView, int columnCount) {
        this.headerView = headerView;
        this.items = new ArrayList<>();
        this.columnCount = columnCount;
    }

    /**
     * Returns the image versions to load and, as a side effect, makes the cell's video or carousel
     * badge visible for those types.
     */
    private ImageVersions getMediaForItem(FeedItem media, ImageButton videoButton, ImageButton carouselButton) {
        switch (media.getMediaType()) {
            case photo:
                return media.getImageVersions();
            case video:
                videoButton.setVisibility(View.VISIBLE);
                return media.getImageVersions();
            default:
                // any other type is shown by the first carousel item
                carouselButton.setVisibility(View.VISIBLE);
                return media.getAlbumItems().get(0).getImageVersions();
        }
    }

    /**
     * Keeps FeedItems, and the feed items inside ExploreItems, that have a media type, an image or
     * video URL, a code, and a user with both a pk and a username. Anything else is dropped, and
     * input order is kept.
     */
    private ArrayList<FeedItem> filterValidItems(ArrayList<? extends BaseModel> items) {
        ArrayList<FeedItem> itemsCopy = new ArrayList<>();
        for (BaseModel baseItem : items) {
            FeedItem item = null;
            if (baseItem instanceof FeedItem) {
                item = (FeedItem) baseItem;
                if (item.getMediaType() == null) {
                    continue;
                }
                if (item.getImageUrl() == null && item.getVideoUrl() == null) {
                    continue;
                }
                if (item.getCode() == null) {
                    continue;
                }
                if (item.getMediaType() == null) {
                    continue;
                }
                if (item.getUser() == null) {
                    continue;
                }
                if (item.getUser().getPk() == null) {
                    continue;
                }
                if (item.getUser().getUsername() == null) {
                    continue;
                }
            } else if (baseItem instanceof ExploreItem) {
                // The wrapped item is unpacked, so both kinds are stored as FeedItem.
                item = ((ExploreItem) baseItem).getFeedItem();
                if (item.getMediaType() == null) {
                    continue;
                }
                if (item.getImageUrl() == null && item.getVideoUrl() == null) {
                    continue;
                }
                if (item.getCode() == null) {
                    continue;
                }
                if (item.getMediaType() == null) {
                    continue;
                }
                if (item.getUser() == null) {
                    continue;
                }
                if (item.getUser().getPk() == null) {
                    continue;
                }
                if (item.getUser().getUsername() == null) {
                    continue;
                }
            } else {
                continue;
            }
            itemsCopy.add(item);

        }
        return itemsCopy;
    }

    private void removeItem(int position) {
        items.remove(position);
        // With a header, the post at list index i sits at adapter position i + 1.
        int adapterPosition = headerView != null ? position + 1 : position;
        notifyItemRemoved(adapterPosition);
        // Rebinds from the removed slot onward, passing the new list size as the count.
        notifyItemRangeChanged(adapterPosition, items.size());
    }

    /**
     * Removing items one by one sends a removal notice for each post; detaching and re-attaching
     * then makes the RecyclerView drop and rebuild its views.
     */
    public void resetAdapter(RecyclerView view) {
        while (items.size() > 0) {
            removeItem(0);
        }
        view.setAdapter(null);
        view.setAdapter(this);
    }

    /**
     * Removes only the first post whose id matches; an unknown id changes nothing.
     */
    public void removeItemById(String itemId) {
        int position = -1;
        FeedItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item.getId().equals(itemId)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            removeItem(position);
        }
    }

    /**
     * With cleanList, the list is replaced and the whole grid refreshed even when the filtered
     * page is empty; otherwise an empty filtered page changes nothing.
     */
    public void setItems(ArrayList<? extends BaseModel> mItems, boolean cleanList) {
        ArrayList<FeedItem> itemsCopy = filterValidItems(mItems);
        if (cleanList) {
            items.clear();
            items.addAll(itemsCopy);
            this.notifyDataSetChanged();
        } else {
            if (itemsCopy.size() == 0)
                return;
            // Taken before the add: the adapter position of the first new post, past the header
            // when there is one.
            int oldIndex = this.getItemCount();
            items.addAll(itemsCopy);
            // The whole page is announced; for example, 10 posts added after 20 notify positions
            // 20 to 29.
            this.notifyItemRangeInserted(oldIndex, itemsCopy.size());
        }
    }

    @Override
    public int getItemCount() {
        if (headerView != null) {
            // The header counts as one extra row.
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when posts before it are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled cell is only reused at the same
        // position; type 0 is the header when one is set.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            // Header and fallback cells need no binding.
            if (holder instanceof EmptyViewHolder) {
                return;
            }
            if (holder instanceof HeaderViewHolder) {
                return;
            }
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            final FeedItem media;
            if (headerView != null) {
                // Shifts back past the header: adapter position 1 reads list index 0.
                media = items.get(position - 1);
            } else {
                media = items.get(position);
            }
            final Context context = postViewHolder.itemView.getContext();
            MediaUtils.loadImageFromItem(context, getMediaForItem(media, postViewHolder.videoButton, postViewHolder.carouselButton), postViewHolder.image);

            postViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The tap opens the post by id and passes the item along; the context is cast
                    // to Activity, so the grid has to sit in an activity context.
                    FragmentNavigator.openMedia((Activity) context, media.getId(), media);
                }
            });

        } catch (Exception ex) {
            // Bind failures are logged, and the cell is left as it was.
            Logger.logException(moduleName, "2", ex);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // Only view type 0 with a header set gives the header; with no header, type 0 is an
            // ordinary post cell.
            if (headerView != null && viewType == 0)
            {
                return new HeaderViewHolder(headerView);
            } else {
                // Inflated without a parent, so the square layout params set below are the only
                // size the cell gets.
                View view =inflater.inflate(R.layout.layout_profile_user_grid, null, false);
                int size = AppGlobals.width / columnCount;
                view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                PostViewHolder holder = new PostViewHolder(view);
                holder.carouselButton = view.findViewById(R.id.image_button_profile_post_gallery);
                holder.videoButton = view.findViewById(R.id.image_button_profile_post_video);
                holder.image = view.findViewById(R.id.image_view_post);
                return holder;
            }
        } catch (Exception ex) {
            Logger.logException(moduleName, "1", ex);
        }
        // Reached only when building a cell threw; a blank cell is returned so the grid still has
        // a view.
        return new EmptyViewHolder(inflater.inflate(R.layout.activity_empty, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof PostViewHolder) {
                PostViewHolder viewHolder = (PostViewHolder) holder;
                final Context context = viewHolder.itemView.getContext();
                // Clears the pending or shown Glide image, so a recycled cell neither shows the
                // old thumbnail nor keeps loading it.
                GlideApp.with(context).clear(viewHolder.image);
            }
        } catch (Exception ex) {
            Logger.logException(moduleName, "4", ex);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

    private class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton videoButton;
        ImageButton carouselButton;

        PostViewHolder(View view) {
            super(view);
        }
    }
}
