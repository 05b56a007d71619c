/*
 * Shows a ReviewPresenter, creating it only when absent and returning its root view; getPresenter
 * returns it typed, or null before the first view or after onDestroy.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ReviewPresenter;

public class ReviewFragment
        extends PresenterFragment
{
    public ReviewPresenter getPresenter() {
        return (ReviewPresenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null)
        {
            presenter = new ReviewPresenter(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
