/*
 * Shows a GridPresenter, creating it only while the field is null, so view recreation from the
 * back stack returns the existing presenter's root view.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.GridPresenter;

public class GridFragment
        extends PresenterFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null)
        {
            presenter = new GridPresenter(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
