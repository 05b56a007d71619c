/*
 * Shows a LikedFragment presenter; it is created only while the field is null, so a view rebuilt
 * from the back stack reuses the same presenter.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.LikedFragment;

public class ProfileFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (presenter == null)
        {
            presenter = new LikedFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
