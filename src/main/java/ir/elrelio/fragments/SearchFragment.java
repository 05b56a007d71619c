/*
 * Shows an UnfollowDetectorFragment presenter; it is built with readArguments on this fragment
 * only when absent, and reused until onDestroy clears it.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.UnfollowDetectorFragment;

public class SearchFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (presenter == null) {
            presenter = new UnfollowDetectorFragment(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }
}
