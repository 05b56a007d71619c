/*
 * Shows an EditCollectionFragment presenter, created once and reused, and exposes it typed through
 * getPresenter, which returns null before the first onCreateView or after onDestroy.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.EditCollectionFragment;

public class NoteFragment
        extends PresenterFragment
{
    public EditCollectionFragment getPresenter() {
        return (EditCollectionFragment) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null)
        {
            presenter = new EditCollectionFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
