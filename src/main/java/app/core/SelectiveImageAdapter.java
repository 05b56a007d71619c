/*
 * Shows media as a grid of square thumbnails and handles taps in one of three modes set by
 * selectable. With null, taps go to the listener given to setClickListener, and the media is
 * stored as the tag of the image's parent view. With true, the checkbox is shown and toggling it
 * adds or removes the media's pk in selectedIds. With false, a tap opens the media screen.
 * setItems filters incoming FeedItem or ExploreItem lists down to complete media before replacing
 * or appending rows.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;
import ir.ui.views.CheckableImageView;

import java.util.ArrayList;

public class SelectiveImageAdapter extends RecentBaseAdapter {

    private final String logTag = "2";

    private ArrayList<FeedItem> items;

    /**
     * Three states: null, true and false each pick a tap mode in onBindViewHolder.
     */
    private Boolean selectable;

    /**
     * Media pks of checked cells, handed out live by getSelectedIds.
     */
    private ArrayList<String> selectedIds;

    private int columns;

    private View.OnClickListener clickListener;

    public SelectiveImageAdapter(Boolean selectable, int columns){
        items = new ArrayList<>();
        this.selectable = selectable;
        selectedIds = new ArrayList<>();
        this.columns = columns;
    }

    /**
     * Keeps only media that has a like or view count, a taken time, a type, and a user with a
     * username and picture, and drops media saved in collectionId. A FeedItem wrapping another
     * media is replaced by the inner one. Example: with collectionId 'c1', a media whose saved ids
     * are ['c1'] is dropped; with collectionId null, nothing is dropped for that reason.
     */
    private ArrayList<FeedItem> filterMedia(ArrayList<? extends BaseModel> list, String collectionId){
        ArrayList<FeedItem> filteredItems = new ArrayList<>();
        for (BaseModel item: list){
            FeedItem media = null;
            if (item instanceof FeedItem) {
                media = (FeedItem) item;
                media = media.getMedia() == null ? media : media.getMedia();
                if ((media.getLikeCount() != null || media.getViewCount() != null) && media.getTakenAt() != null && media.getMediaType() != null &&
                        media.getUser() != null && media.getUser().getUsername() != null && media.getUser().getProfilePicUrl() != null &&
                        !(collectionId != null && media.getSavedCollectionIds() != null && media.getSavedCollectionIds().size() != 0 && media.getSavedCollectionIds().contains(collectionId)))
                    filteredItems.add(media);

            } else if (item instanceof ExploreItem){
                ExploreItem w = (ExploreItem) item;
                media = w.getFeedItem();
                if ((media.getLikeCount() != null || media.getViewCount() != null) && media.getTakenAt() != null && media.getMediaType() != null &&
                        media.getUser() != null && media.getUser().getUsername() != null && media.getUser().getProfilePicUrl() != null &&
                        !(collectionId != null && media.getSavedCollectionIds() != null && media.getSavedCollectionIds().size() != 0 && media.getSavedCollectionIds().contains(collectionId)))
                    filteredItems.add(media);
            }
        }
        return filteredItems;
    }

    /**
     * The changed range starts at the removed position and counts the whole remaining size, so
     * every later row is rebound with its new position. Example: removing index 3 of 10 reports a
     * removal at 3 and a change of 9 rows starting at 3.
     */
    private void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    public ArrayList<String> getSelectedIds(){
        return selectedIds;
    }

    /**
     * Removes every row, then re-attaches the adapter so the RecyclerView drops its views.
     * selectedIds is left as it is.
     */
    public void reset(RecyclerView recyclerView){
        while (items.size() > 0)
            removeItem(0);
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(this);
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Only the first row with a matching pk is removed; an unknown pk changes nothing.
     */
    public void removeItemById(String mediaPk){
        FeedItem item;
        for (int i=0;i<items.size();i++){
            item = items.get(i);
            if (item.getMediaPk().equals(mediaPk)){
                removeItem(i);
                break;
            }
        }
    }

    /**
     * With clearList, the whole list is replaced and redrawn, even by an empty result.
     */
    public void setItems(ArrayList<? extends BaseModel> list, boolean clearList, String collectionId){
        ArrayList<FeedItem> filteredMedia = filterMedia(list, collectionId);
        if (clearList) {
            items.clear();
            items.addAll(filteredMedia);
            notifyDataSetChanged();
        } else {
            if (filteredMedia.size() == 0)
                return;

            // The notified range starts at the old size. Example: 5 items plus 3 new gives
            // positions 5 to 7.
            int position = getItemCount();
            items.addAll(filteredMedia);
            notifyItemRangeInserted(position, filteredMedia.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            if (holder instanceof EmptyViewHolder)
                return;

            Context context = holder.itemView.getContext();
            final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            final FeedItem media = items.get(position);
            ImageVersions imageVersions;
            // An album shows its first item's image. An empty album throws, is logged, and leaves
            // the cell without an image.
            if (media.getMediaType() == MediaType.album){
                imageVersions = media.getAlbumItems().get(0).getImageVersions();
            }else {
                imageVersions = media.getImageVersions();
            }
            MediaUtils.loadImageFromItem(context, imageVersions, mediaHolder.image);
            if (selectable == null){
                ((View) mediaHolder.image.getParent()).setTag(media);
                mediaHolder.image.setOnClickListener(clickListener);

            }else if (selectable) {
                // Cells are created with the checkbox hidden, so it is shown here only in
                // selection mode.
                mediaHolder.checkbox.setVisibility(View.VISIBLE);
                mediaHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the box; its listener below records the change.
                        mediaHolder.checkbox.setChecked(mediaHolder.checkbox.isChecked() ? false : true);
                    }
                });
                mediaHolder.checkbox.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CheckableImageView v, boolean isChecked) {
                        // selectedIds changes only through this listener, using the pk of the
                        // media bound at the time.
                        if (isChecked)
                            selectedIds.add(media.getMediaPk());
                        else
                            selectedIds.remove(media.getMediaPk());
                    }
                });

            }else {
                mediaHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cell's context must be an Activity for navigation.
                        FragmentNavigator.openMedia((Activity) context, media.getMediaPk(), media);
                    }
                });
            }
        }catch (Exception exception){
            Logger.logException(logTag, "2", exception);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        try{
            // Inflated without a parent and sized as a square: a 1080 px screen over 4 columns
            // gives 270 px cells.
            final View view = layoutInflater.inflate(R.layout.layout_selective_imageview, null, false);
            int w = AppGlobals.screenWidth / columns;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, w);
            view.setLayoutParams(layoutParams);
            MediaViewHolder mediaViewHolder = new MediaViewHolder(view);
            mediaViewHolder.image = (ImageView) view.findViewById(R.id.image_view_selective);
            mediaViewHolder.checkbox = (CheckableImageView) view.findViewById(R.id.selective_checkbox);
            mediaViewHolder.checkbox.setVisibility(View.INVISIBLE);
            return mediaViewHolder;

        }catch (Exception exception){
            Logger.logException(logTag, "1", exception);
        }
        // Fallback row after any failure above, for example 0 columns.
        View v = layoutInflater.inflate(R.layout.activity_empty, parent, false);
        RecyclerView.ViewHolder viewHolder = new EmptyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try{
            if (holder instanceof MediaViewHolder){
                final Context context = holder.itemView.getContext();
                final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                // Cancels any pending Glide load so that it cannot land on the reused cell.
                GlideApp.with(context).clear(mediaHolder.image);
            }
        }catch (Exception exception){
            Logger.logException(logTag, "4", exception);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {
        CheckableImageView checkbox;
        ImageView image;

        MediaViewHolder(View view) {
            super(view);
        }
    }
}
