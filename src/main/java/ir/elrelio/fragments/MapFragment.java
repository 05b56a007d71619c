/*
 * Shows a MapPresenter; the null check keeps one presenter across view recreation, and onDestroy
 * clears it so a later creation starts over.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.MapPresenter;

public class MapFragment extends PresenterFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (presenter == null)
        {
            presenter = new MapPresenter(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
