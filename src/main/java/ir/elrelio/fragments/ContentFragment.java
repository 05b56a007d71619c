/*
 * Shows a SearchTabFragment presenter and exposes it typed through getPresenter. onCreateView has
 * no null check, so each call builds a fresh presenter and runs readArguments again, replacing any
 * earlier one.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.SearchTabFragment;

public class ContentFragment
        extends PresenterFragment
{
    public SearchTabFragment getPresenter() {
        return (SearchTabFragment) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


            presenter = new SearchTabFragment(inflater, container);
            presenter.readArguments(this);


        return presenter.getRootView();
    }
}
