/*
 * Shows a DirectFragment presenter; the presenter outlives onDestroyView, so a recreated view
 * reuses it, and only onDestroy clears it so the next creation builds another.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.DirectFragment;

public class FeedFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        if (presenter == null)
        {
            presenter = new DirectFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
