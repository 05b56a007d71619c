/*
 * Holds a CollectionsFragment presenter, created on the first onCreateView and given this
 * fragment's arguments then. getHolder casts it back for callers and gives null until that first
 * view exists.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.CollectionsFragment;

public class PageFragment extends PresenterFragment {

    public CollectionsFragment getHolder() {
        return (CollectionsFragment) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later view creations reuse it, so the arguments are read only once.
        if (presenter == null)
        {
            presenter = new CollectionsFragment(inflater, container);
            presenter.readArguments(this);
        }
        return presenter.getRootView();
    }
}
