package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.HomeNavBar;

/**
 * Shows a HomeNavBar presenter, created once and reused. refresh() calls that presenter's
 * navigateBack when one exists, and does nothing before the first onCreateView or after onDestroy.
 */
public class WebFragment extends PresenterFragment {
    public void refresh()
    {
        if (presenter!=null)
            ((HomeNavBar) presenter).navigateBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = new HomeNavBar(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }
}
