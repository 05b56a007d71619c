/*
 * Abstract RecyclerView adapter base that adds no members of its own.
 */
package app.core;

import android.support.v7.widget.RecyclerView;

public abstract class RecentBaseAdapter extends RecyclerView.Adapter {
}
