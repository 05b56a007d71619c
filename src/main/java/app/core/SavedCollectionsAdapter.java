/*
 * Adapter for the saved-collections grid. Each cell shows a collection's cover and name, and
 * tapping a cover opens that collection in SHOW mode. setItems and prependItem keep only entries
 * with a collection id, so lookups by id work for items added that way. Cells are square, sized
 * from the screen width and the span count. Errors while creating, binding or recycling a cell are
 * logged and never thrown; a failed creation falls back to an empty holder that binding skips.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.a.CollectionAction;
import ir.elrelio.GlideApp;
import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class SavedCollectionsAdapter extends RecentBaseAdapter {
  public SavedCollectionsAdapter(int spanCount) {
    this.items = new ArrayList<FeedItem>();
    this.spanCount = spanCount;
  }

  /**
   * Returns a new list and leaves the input unchanged. A null input list throws
   * NullPointerException.
   */
  private ArrayList<FeedItem> filterValid(ArrayList<FeedItem> items) {
    ArrayList<FeedItem> list = new ArrayList<FeedItem>();
    for (FeedItem item : items) {
      if (item.getCollectionId() == null) {
        continue;
      }
      list.add(item);
    }
    return list;
  }

  /**
   * After removing, the rows from index onward are rebound, because item ids and view types equal
   * positions and every later row has shifted up by one.
   */
  private void removeItemAt(int index) {
    this.items.remove(index);
    notifyItemRemoved(index);
    notifyItemRangeChanged(index, this.items.size());
  }

  /**
   * Removes the items one at a time with notifications, then detaches and reattaches the adapter,
   * so the RecyclerView starts again with an empty grid.
   */
  public void attachTo(RecyclerView recyclerView) {
    while (this.items.size() > 0) {
      removeItemAt(0);
    }
    recyclerView.setAdapter(null);
    recyclerView.setAdapter(this);
  }

  /**
   * Items without a collection id are dropped here, just as in setItems.
   */
  public void prependItem(FeedItem item) {
    if (item.getCollectionId() == null) {
      return;
    }
    this.items.add(0, item);
    notifyItemInserted(0);
  }

  /**
   * Only the first matching entry is removed. An unknown id changes nothing.
   */
  public void removeItemById(String collectionId) {
    for (int i = 0; i < this.items.size(); ++i) {
      if (this.items.get(i).getCollectionId().equals(collectionId)) {
        removeItemAt(i);
        return;
      }
    }
  }

  /**
   * Replaces the first match and redraws the whole grid. newItem is not checked for a collection
   * id.
   */
  public void replaceItem(String collectionId, FeedItem newItem) {
    for (int i = 0; i < this.items.size(); ++i) {
      if (this.items.get(i).getCollectionId().equals(collectionId)) {
        this.items.set(i, newItem);
        notifyDataSetChanged();
        return;
      }
    }
  }
  /**
   * With clear set, the filtered list replaces everything and the whole grid redraws. Otherwise it
   * is appended with a range insert; for example, 6 existing items plus 3 new ones give
   * notifyItemRangeInserted(6, 3). An empty page is ignored.
   */
  public void setItems(ArrayList<FeedItem> items_, boolean clear) {
    items_ = filterValid(items_);
    if (clear) {
      items.clear();
      this.items.addAll(items_);
      notifyDataSetChanged();
    } else {
      if (items_.size() == 0) {
        return;
      }
      int insert = this.items.size();
      this.items.addAll(items_);
      notifyItemRangeInserted(insert, items_.size());
    }
  }
  @Override
  public int getItemCount() {
    return this.items.size();
  }
  /**
   * Both the id and the view type are the position. Since RecyclerView reuses holders only within
   * one view type, cells are not reused across positions.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }
  @Override
  public int getItemViewType(int position) {
    return position;
  }
  /**
   * An EmptyViewHolder comes from a failed onCreateViewHolder and is left blank.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    try {
      final Context context = holder.itemView.getContext();
      if (holder instanceof EmptyViewHolder) {
        return;
      }
      CollectionViewHolder h = (CollectionViewHolder) holder;
      final FeedItem item = items.get(position);

      // Tapping the cover builds a Collection from this item's id, name and cover, and opens it in
      // SHOW mode.
      h.thumbnail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Collection collection = new Collection(null);
          collection.setCollectionId(item.getCollectionId());
          collection.setCollectionName(item.getCollectionName());
          collection.setCoverItem(item);
          FragmentNavigator.openCollection((Activity) context, collection, CollectionAction.SHOW);
        }
      });
      // A cover with a URL is loaded cropped into the thumbnail. With no cover at all, only the
      // name text turns grey, and a cover with a null URL changes nothing.
      if (item.getCoverMedia() != null) {
        if (item.getCoverMedia().getUrl() != null) {
          MediaUtils.loadImageCropped(context, item.getCoverMedia().getUrl(), h.thumbnail);
        }
      } else {
        h.nameText.setTextColor(ContextCompat.getColor(context, R.color.material_grey_700));
      }
      if (item.getCollectionName() != null) {
        String name = item.getCollectionName() == null ? "" : item.getCollectionName();
        h.nameText.setText(name);
      }
    } catch (Exception e) {
      Logger.logException(logTag, "2", e);
    }
  }
  /**
   * When inflating or looking up the views fails, the error is logged and an empty-layout holder
   * is returned instead.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    try {
      View view = inflater.inflate(R.layout.layout_saved_collections_tab, null, false);
      // Square cells: AppGlobals.width split across the columns, e.g. 1080 / 3 = 360.
      int size = AppGlobals.width / spanCount;
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
      view.setLayoutParams(params);
      CollectionViewHolder holder = new CollectionViewHolder(view);
      int id = 0;
      id = R.id.image_view_saved_collection;
      holder.thumbnail = (ImageView) view.findViewById(id);
      id = R.id.text_view_saved_collection_name;
      holder.nameText = (TextView) view.findViewById(id);
      return holder;
    } catch (Exception e) {
      Logger.logException(logTag, "1", e);
    }
    View view = inflater.inflate(R.layout.activity_empty, parent, false);
    RecyclerView.ViewHolder holder = new EmptyViewHolder(view);
    return holder;
  }
  /**
   * Clears any Glide request for the thumbnail, so a pending load does not land in a reused cell.
   */
  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    try {
      if (holder instanceof CollectionViewHolder) {
        final CollectionViewHolder h = (CollectionViewHolder) holder;
        GlideApp.with(holder.itemView.getContext())
                .clear(h.thumbnail);
      }
    } catch (Exception e) {
      Logger.logException(logTag, "4", e);
    }
}
  private class CollectionViewHolder extends RecyclerView.ViewHolder {
    CollectionViewHolder(View itemView) {
      super(itemView);
    }
    ImageView thumbnail;
    TextView nameText;
  }

  private class EmptyViewHolder extends RecyclerView.ViewHolder {
    EmptyViewHolder(View itemView) {
      super(itemView);
    }
  }
  private final String logTag = "2";
  private ArrayList<FeedItem> items;
  /**
   * Number of grid columns, used only to work out the cell size.
   */
  private int spanCount;
}
