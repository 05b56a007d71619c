/*
 * Backs a RecyclerView with a list of FeedItem and an optional header view. With a header, row 0
 * is the header and each later row n shows items[n - 1]. Whether a row becomes a thumbnail or a
 * post card depends on spanCount at the moment its holder is created. Incoming entries are
 * filtered down to drawable posts before they are added. Holders free their images or post content
 * when recycled, and detach does the same for the rows still on screen.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;

import java.util.ArrayList;

/**
 * Explore results under a header row: a grid of thumbnails while a span count is set, full posts
 * while it is null. A tap on a thumbnail goes to the selection listener with its adapter position.
 * ProfilePostsAdapter draws a profile's posts the same way.
 */
public class ExploreAdapter extends RecentBaseAdapter {

    private final String logSource = "5";
    protected ArrayList<FeedItem> items = new ArrayList<>();
    private View headerView;
    /**
     * Null means full posts. The constructor takes an int, so null can come only through
     * setSpanCount.
     */
    private Integer spanCount;
    private ItemSelectionListener listener;

    public ExploreAdapter(View header, int span, ItemSelectionListener listener) {
        this.headerView = header;
        this.spanCount = span;
        this.listener = listener;
    }

    public Integer getSpanCount() {
        return spanCount;
    }

    /**
     * Only the field changes and no change notification is sent, so the caller must refresh the
     * list for the new mode to show.
     */
    public void setSpanCount(Integer spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Each entry is unwrapped when it is an ExploreItem and cast to FeedItem otherwise. It is kept
     * only with an id, a code, a user and image or video versions, so three entries of which one
     * lacks a code add two items. With clear the new items replace the list; otherwise they are
     * appended.
     */
    public void setItems(ArrayList<? extends BaseModel> newItems, boolean clear) {
        ArrayList<FeedItem> valid = new ArrayList<>();
        for (BaseModel model : newItems) {
            FeedItem item = model instanceof ExploreItem ? ((ExploreItem) model).getFeedItem() : (FeedItem) model;
            if (item == null || item.getId() == null || item.getCode() == null || item.getUser() == null) continue;
            if (item.getImageVersions() == null && item.getVideoVersions() == null) continue;
            valid.add(item);
        }
        if (clear) items.clear();
        items.addAll(valid);
        notifyDataSetChanged();
    }

    /**
     * Frees the full posts shown in the recycler and drops its views; the items stay.
     */
    public void detach(RecyclerView recyclerView) {
        // Only the child views attached at this moment are visited.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof PostViewHolder) ((PostViewHolder) holder).getPostView().releaseContent();
        }
        recyclerView.removeAllViews();
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so 10 items with a header give 11 rows.
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // As in the other post adapters, the view type is the position: 0 is the header.
        return position;
    }

    protected FeedItem itemAt(int position) {
        // With a header, row 1 maps to items[0]; without one, rows and indexes match.
        return items.get(headerView != null ? position - 1 : position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            // Row 0 is the header only when one was given, because viewType equals the position.
            if (headerView != null && viewType == 0) {
                // The header view is kept across re-attached adapters; it leaves its old parent.
                if (headerView.getParent() != null) ((ViewGroup) headerView.getParent()).removeView(headerView);
                return new HeaderHolder(headerView);
            }
            if (spanCount == null) {
                app.core.PostViewHolder card = new app.core.PostViewHolder(inflater, parent);
                return new PostViewHolder(card);
            }
            View view = inflater.inflate(R.layout.layout_profile_user_grid, parent, false);
            // Each thumbnail is a square of AppGlobals.width divided by the span count, using
            // integer division; a width of 1080 and a span of 3 give 360 by 360.
            int size = AppGlobals.width / spanCount;
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            return new GridHolder(view);
        } catch (Exception e) {
            // A failed row is logged and replaced by an empty layout in a HeaderHolder, so the
            // list still gets a holder. onBindViewHolder skips that holder because it is neither
            // kind.
            Logger.logException(logSource, "1", e);
            return new HeaderHolder(inflater.inflate(R.layout.activity_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof PostViewHolder) {
                Bundle args = new Bundle();
                args.putString("ivokedBy", invokedBy(holder.itemView.getContext()));
                args.putSerializable("it", itemAt(position));
                ((PostViewHolder) holder).card.bind(args);
            } else if (holder instanceof GridHolder) {
                GridHolder grid = (GridHolder) holder;
                FeedItem media = itemAt(position);
                ImageVersions versions = media.getImageVersions();
                // Holders are reused, so both badges are hidden first and only the matching one is
                // turned back on.
                grid.videoButton.setVisibility(View.GONE);
                grid.carouselButton.setVisibility(View.GONE);
                if (media.getMediaType() == MediaType.video) grid.videoButton.setVisibility(View.VISIBLE);
                else if (media.getMediaType() != MediaType.photo) {
                    // Any media type other than video or photo is drawn as an album: the gallery
                    // badge shows and the thumbnail comes from the first album item's image
                    // versions.
                    grid.carouselButton.setVisibility(View.VISIBLE);
                    versions = media.getAlbumItems().get(0).getImageVersions();
                }
                MediaUtils.loadImageFromItem(grid.itemView.getContext(), versions, grid.image);
                grid.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the adapter position fixed at bind time and counts the
                        // header row, so with a header the first thumbnail reports 1.
                        onThumbnailClick(position, view);
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(logSource, "2", e);
        }
    }

    /** The name the full post views are bound with ("ivokedBy"). */
    protected String invokedBy(Context context) {
        return "explore";
    }

    /**
     * Subclasses can override this to handle taps themselves. The default forwards the tap to the
     * constructor's listener, which must be non-null once grid rows are shown.
     */
    protected void onThumbnailClick(int position, View view) {
        listener.onItemSelected(position, view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Releasing the card's content, or clearing the Glide request, keeps a reused holder from
        // showing or holding the previous item.
        if (holder instanceof PostViewHolder) ((PostViewHolder) holder).card.releaseContent();
        else if (holder instanceof GridHolder) {
            Context context = holder.itemView.getContext();
            GlideApp.with(context).clear(((GridHolder) holder).image);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View view) {
            super(view);
        }
    }

    private class GridHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton videoButton;
        ImageButton carouselButton;

        GridHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_view_post);
            videoButton = view.findViewById(R.id.image_button_profile_post_video);
            carouselButton = view.findViewById(R.id.image_button_profile_post_gallery);
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        private app.core.PostViewHolder card;

        PostViewHolder(app.core.PostViewHolder card) {
            super(card.getRootView());
            this.card = card;
        }

        public app.core.PostViewHolder getPostView() {
            return card;
        }
    }
}
