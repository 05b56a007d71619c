/*
 * Shows a JustTextOptionView presenter; it is created and handed this fragment through
 * readArguments only when none exists, and later calls return the same root view.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.JustTextOptionView;

public class CameraFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(presenter == null) {
            presenter = new JustTextOptionView(inflater, container);
            presenter.readArguments(this);
        }

        return presenter.getRootView();
    }
}
