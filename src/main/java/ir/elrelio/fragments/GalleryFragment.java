/*
 * Shows a GalleryPresenter, built once with readArguments on this fragment and then reused; each
 * onCreateView returns the presenter's current root view.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.GalleryPresenter;

public class GalleryFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (presenter == null)
        {
            presenter = new GalleryPresenter(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }
}
