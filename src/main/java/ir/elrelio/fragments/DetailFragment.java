/*
 * Shows the app.core SearchFragment presenter, created only when none exists and handed this
 * fragment through readArguments; repeated onCreateView calls return that same presenter's root
 * view.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.SearchFragment;

public class DetailFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (presenter == null)
        {
            presenter = new SearchFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
