package app.core;

import android.app.Activity;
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
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

/**
 * A profile's posts under the profile header (position 0): square thumbnails while a span count
 * is set, full post views (one per row) while it is null.
 */
public class ProfilePostsAdapter extends RecentBaseAdapter {

    private final String logSource = "ProfilePostsAdapter";
    private ArrayList<FeedItem> items = new ArrayList<>();
    private View headerView;
    private Integer spanCount;

    public ProfilePostsAdapter(View header, int spanCount) {
        this.headerView = header;
        this.spanCount = spanCount;
    }

    public Integer getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(Integer spanCount) {
        this.spanCount = spanCount;
    }

    public void addPosts(ArrayList<FeedItem> posts, boolean clear) {
        if (clear) {
            items.clear();
            items.addAll(posts);
            notifyDataSetChanged();
        } else {
            int start = getItemCount();
            items.addAll(posts);
            notifyItemRangeInserted(start, posts.size());
        }
    }

    /**
     * Empties the list and re-attaches the adapter so the RecyclerView drops its cached holders
     * (view types are positions). The header stays.
     */
    public void clearPosts(RecyclerView view) {
        items.clear();
        notifyDataSetChanged();
        view.setAdapter(null);
        view.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 0; ProfileAnotherFragment's span lookup relies on it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            if (headerView.getParent() != null)
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            return new HeaderHolder(headerView);
        }
        if (spanCount == null) {
            app.core.PostViewHolder card = new app.core.PostViewHolder(inflater, parent);
            return new PostViewHolder(card);
        }
        View view = inflater.inflate(R.layout.layout_profile_user_grid, parent, false);
        int size = AppGlobals.width / spanCount;
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return new GridHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (position == 0)
                return;
            final FeedItem media = items.get(position - 1);
            if (holder instanceof PostViewHolder) {
                PostViewHolder h = (PostViewHolder) holder;
                Context context = h.itemView.getContext();
                Bundle args = new Bundle();
                args.putString("ivokedBy", context.getString(R.string.fragment_name_profile));
                args.putSerializable("it", media);
                h.card.getRootView().setTag(position);
                h.card.bind(args);
                return;
            }
            final GridHolder h = (GridHolder) holder;
            final Context context = h.itemView.getContext();
            h.videoButton.setVisibility(View.GONE);
            h.carouselButton.setVisibility(View.GONE);
            ImageVersions versions;
            switch (media.getMediaType()) {
                case photo:
                    versions = media.getImageVersions();
                    break;
                case video:
                    h.videoButton.setVisibility(View.VISIBLE);
                    versions = media.getImageVersions();
                    break;
                default:
                    h.carouselButton.setVisibility(View.VISIBLE);
                    versions = ((AlbumItem) media.getAlbumItems().get(0)).getImageVersions();
            }
            MediaUtils.loadImageFromItem(context, versions, h.image);
            h.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentNavigator.openMedia((Activity) context, media.getId(), media);
                }
            });
        } catch (Exception e) {
            Logger.logException(logSource, "2", e);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof PostViewHolder)
            ((PostViewHolder) holder).card.releaseContent();
        else if (holder instanceof GridHolder)
            GlideApp.with(holder.itemView.getContext()).clear(((GridHolder) holder).image);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View view) {
            super(view);
        }
    }

    private class GridHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton videoButton, carouselButton;

        GridHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_view_post);
            videoButton = view.findViewById(R.id.image_button_profile_post_video);
            carouselButton = view.findViewById(R.id.image_button_profile_post_gallery);
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        app.core.PostViewHolder card;

        PostViewHolder(app.core.PostViewHolder card) {
            super(card.getRootView());
            this.card = card;
        }

        public app.core.PostViewHolder getPostView() {
            return card;
        }
    }
}
