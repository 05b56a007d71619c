/*
 * Delegates its view to an ItemViewHolder made lazily in onCreateView, which reads this fragment's
 * arguments right after construction. getHolder returns it cast back, or null before the first
 * view.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ItemViewHolder;

public class ItemFragment extends PresenterFragment {

    public ItemViewHolder getHolder() {
        return (ItemViewHolder) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Non-null means a view was made before, so the holder and its arguments are kept as they
        // are.
        if (presenter == null)
        {
            presenter = new ItemViewHolder(inflater, container);
            presenter.readArguments(this);
        }
        return presenter.getRootView();
    }
}
