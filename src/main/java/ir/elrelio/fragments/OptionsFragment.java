/*
 * Shows an OptionsPresenter, creating it only when absent. getPresenter returns it typed, and
 * gives null before the first onCreateView or after onDestroy clears it.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.OptionsPresenter;

public class OptionsFragment extends PresenterFragment {

    public OptionsPresenter getPresenter() {
        return (OptionsPresenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null)
        {
            presenter = new OptionsPresenter(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }

}
