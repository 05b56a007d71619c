/*
 * Shows a PhotoPresenter, built once with readArguments on this fragment and then reused;
 * getPresenter returns it typed, or null before creation and after onDestroy.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.PhotoPresenter;

public class PhotoFragment
        extends PresenterFragment
{

    public PhotoPresenter getPresenter() {
        return (PhotoPresenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null)
        {
            presenter = new PhotoPresenter(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
