package app.core;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled down to within visibleThreshold items of its end.
 * The list uses a LinearLayoutManager or a GridLayoutManager.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final int visibleThreshold;
    /**
     * Starts at -1 so the first scroll always reports a position change.
     */
    private int position = -1;
    /**
     * Starts true, so scrolling while already at the top reports nothing.
     */
    private boolean top = true;

    public InfiniteScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast also holds for GridLayoutManager, since it extends LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstCompletelyVisibleItemPosition();
        // If no item is fully visible, for example one taller than the list, this falls back to
        // the first partly visible item.
        if (first == RecyclerView.NO_POSITION)
            first = manager.findFirstVisibleItemPosition();
        if (first != position) {
            int previous = position;
            position = first;
            onPositionChanged(first, previous);
        }
        if ((first == 0) != top) {
            top = first == 0;
            onTopStateChanged(top);
        }
        // A reversed list (the direct thread) reaches its end while dy is negative.
        if ((manager.getReverseLayout() ? -dy : dy) <= 0)
            return;
        // This fires on every forward scroll step inside the threshold, so callers must guard
        // against repeat loads. For example, with 100 items and a threshold of 6, it fires once
        // the last visible position reaches 94.
        if (manager.findLastVisibleItemPosition() + visibleThreshold >= manager.getItemCount())
            onLoadMore();
    }

    public abstract void onLoadMore();

    /**
     * The first fully visible item changed (ProfileAnotherFragment's list mode follows it).
     */
    public void onPositionChanged(int currentPosition, int previousPosition) {
    }

    /**
     * The list reached (true) or left (false) its top.
     */
    public void onTopStateChanged(boolean top) {
    }
}
