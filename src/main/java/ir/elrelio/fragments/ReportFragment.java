/*
 * Shows a ReportPresenter, built and handed this fragment via readArguments on first use, and
 * reused on every later onCreateView until onDestroy clears it.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ReportPresenter;

public class ReportFragment extends PresenterFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(presenter == null) {
            presenter = new ReportPresenter(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }
}
