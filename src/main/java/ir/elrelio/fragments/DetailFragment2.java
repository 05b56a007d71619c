/*
 * Wraps a SavedFragment presenter that is built on the first onCreateView and reads this
 * fragment's arguments once. getPresenter hands it back typed, and returns null before any view
 * exists.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.SavedFragment;

public class DetailFragment2
        extends PresenterFragment
{
    /**
     * The cast matches the type onCreateView assigns to presenter.
     */
    public SavedFragment getPresenter() {
        return (SavedFragment) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null)
        {
            presenter = new SavedFragment(inflater, container);
            presenter.readArguments(this);
        }
        // A recreated view reuses the presenter, so its root view comes back.
        return presenter.getRootView();
    }
}
