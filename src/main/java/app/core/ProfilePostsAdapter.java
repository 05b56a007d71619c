package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

/**
 * A profile's posts under the profile header (position 0): square thumbnails while a span count
 * is set, full post views (one per row) while it is null. Rows are drawn as in ExploreAdapter; a
 * tapped thumbnail opens its post.
 */
public class ProfilePostsAdapter extends ExploreAdapter {

    public ProfilePostsAdapter(View header, int spanCount) {
        super(header, spanCount, null);
    }

    /**
     * When clear is true, the whole list is replaced and redrawn. Otherwise the posts are appended
     * and only the new range is reported.
     */
    public void addPosts(ArrayList<FeedItem> posts, boolean clear) {
        if (clear) {
            items.clear();
            items.addAll(posts);
            notifyDataSetChanged();
        } else {
            // Read before addAll, so start is the adapter position the first new post takes. The
            // range covers exactly posts.size() rows.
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
    protected String invokedBy(Context context) {
        // Label naming the profile screen as the caller.
        return context.getString(R.string.fragment_name_profile);
    }

    @Override
    protected void onThumbnailClick(int position, View view) {
        // position is the adapter position, and itemAt maps it to the post.
        FeedItem media = itemAt(position);
        FragmentNavigator.openMedia((Activity) view.getContext(), media.getId(), media);
    }
}
