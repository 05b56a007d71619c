/*
 * Shows a ChatPresenter, building it and calling readArguments with this fragment on first use,
 * and returning that presenter's root view on every later onCreateView.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ChatPresenter;

public class ChatFragment extends PresenterFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (presenter == null)
        {
            presenter = new ChatPresenter(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }
}
