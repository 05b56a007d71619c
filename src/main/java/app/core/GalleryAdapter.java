/*
 * Shows a grid of square media thumbnails with a checkbox on each, and keeps a list of checked
 * items capped at maxSelection. setItems replaces what is shown. onCreateViewHolder sizes each
 * cell from the screen width. onBindViewHolder loads the image and routes a tap on it to the
 * checkbox, whose listener adds or removes the item. After every check change, the host
 * MediaPickerActivity's nextConfirm button is shown while anything is selected and hidden
 * otherwise.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.elrelio.GlideApp;
import ir.elrelio.MediaPickerActivity;
import ir.elrelio.R;
import ir.ui.views.CheckableImageView;

import java.util.ArrayList;

public class GalleryAdapter extends RecentBaseAdapter {

    private final String logTag = "SelectorGalleryPickerGridAdapter";

    private ArrayList<SearchItem> items;

    private int columns;

    /**
     * Returned as is by getSelectedItems, so callers read and can change the same list that the
     * checkbox listeners update.
     */
    private ArrayList<SearchItem> selectedItems;
    /**
     * Upper bound on selectedItems.size(); with 0, no item can be checked.
     */
    private int maxSelection;

    public GalleryAdapter(int columns, int maxSelection){
        items = new ArrayList<>();
        this.columns = columns;
        selectedItems = new ArrayList<>();
        this.maxSelection = maxSelection;
    }

    public ArrayList<SearchItem> getSelectedItems(){
        return selectedItems;
    }

    /**
     * The caller's list is copied into items, so later changes to it are not shown until setItems
     * is called again.
     */
    public void setItems(ArrayList<SearchItem> list){
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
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
        // Each position is its own view type, so a holder is only reused for the position it was
        // made for.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            if (holder instanceof EmptyViewHolder)
                return;

            final Context context = holder.itemView.getContext();

            final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            final SearchItem item = items.get(position);

            MediaUtils.loadImageSimple(context, item.getName(), mediaHolder.image);

            mediaHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaHolder.checkbox.performClick();
                }
            });

            mediaHolder.checkbox.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CheckableImageView v, boolean isChecked) {
                    if (isChecked) {
                        // An item already in the list passes without a second add. Example with
                        // maxSelection 3: with two selected, checking a third adds it because 2 <
                        // 3. With three selected, checking a fourth fails both tests and the box
                        // is unchecked again.
                        if (selectedItems.contains(item) || selectedItems.size() < maxSelection) {
                            if (!selectedItems.contains(item))
                                selectedItems.add(item);
                        } else {
                            // The listener is detached while the box is unchecked so that
                            // setChecked(false) does not call back into this method; it is then
                            // reattached.
                            v.setOnCheckedChangeListener(null);
                            v.setChecked(false);
                            v.setOnCheckedChangeListener(this);
                        }
                    }else
                        selectedItems.remove(item);
                    // The cell's context must be a MediaPickerActivity. This runs later, inside
                    // the callback, outside the bind's try block.
                    MediaPickerActivity activity = (MediaPickerActivity) mediaHolder.itemView.getContext();
                    if (selectedItems.size() > 0)
                        activity.nextConfirm.setVisibility(View.VISIBLE);
                    else
                        activity.nextConfirm.setVisibility(View.INVISIBLE);
                }
            });
            // Brings the box in line with selectedItems for the item now bound. Only a real
            // difference is applied, so an unchanged state triggers nothing.
            boolean isChecked = selectedItems.contains(item);
            if (isChecked != mediaHolder.checkbox.isChecked())
                mediaHolder.checkbox.setChecked(isChecked);

        }catch (Exception exception){
            Logger.logException(logTag, "2", exception);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        try{
            // Inflated without a parent, so the XML root's layout size is replaced by the square
            // params set below.
            final View view = layoutInflater.inflate(R.layout.layout_share_selective, null, false);
            // Integer division: a 1080 px screen and 3 columns give 360 x 360 cells. With 0
            // columns this throws ArithmeticException, and the empty view below is returned.
            int w = AppGlobals.screenWidth / columns;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, w);
            view.setLayoutParams(layoutParams);
            MediaViewHolder mediaViewHolder = new MediaViewHolder(view);
            mediaViewHolder.image = (ImageView) view.findViewById(R.id.image_view_share_selective);
            mediaViewHolder.checkbox = (CheckableImageView) view.findViewById(R.id.selective_share_checkbox);
            return mediaViewHolder;

        }catch (Exception exception){
            Logger.logException(logTag, "1", exception);
        }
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
                // Stops any pending Glide load into this image so that it cannot land on the cell
                // after reuse.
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
