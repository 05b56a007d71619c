/*
 * Wraps a RecentFragment presenter that is constructed on the first onCreateView and reads this
 * fragment's arguments once. getHolder exposes it typed, and gives null until that first view is
 * made.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.RecentFragment;

public class ScreenFragment extends PresenterFragment {

    public RecentFragment getHolder() {
        return (RecentFragment) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null presenter means the view was made before, so its arguments are not read
        // again.
        if (presenter == null)
        {
            presenter = new RecentFragment(inflater, container);
            presenter.readArguments(this);
        }
        return presenter.getRootView();
    }
}
