/*
 * Shows a ListingPresenter that is built with readArguments on this fragment only when absent;
 * later onCreateView calls return the same presenter's root view.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ListingPresenter;

public class ListingFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (presenter == null)
        {
            presenter = new ListingPresenter(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }
}
