package app.core;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled down to within visibleThreshold items of its end.
 * The list uses a LinearLayoutManager or a GridLayoutManager.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final int visibleThreshold;

    public InfiniteScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A reversed list (the direct thread) reaches its end while dy is negative.
        if ((manager.getReverseLayout() ? -dy : dy) <= 0)
            return;
        if (manager.findLastVisibleItemPosition() + visibleThreshold >= manager.getItemCount())
            onLoadMore();
    }

    public abstract void onLoadMore();
}
