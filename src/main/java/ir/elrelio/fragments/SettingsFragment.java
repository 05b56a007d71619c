/*
 * Shows a ShareUploadFragment presenter, creating it only while the field is null, so a view
 * recreated from the back stack returns the existing presenter's root view.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ShareUploadFragment;

public class SettingsFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (presenter == null)
        {
            presenter = new ShareUploadFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
