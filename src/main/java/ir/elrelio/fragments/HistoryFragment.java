/*
 * Shows a UserListFragment presenter; it is created and given this fragment through readArguments
 * on first use, and reused until onDestroy clears the field.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.UserListFragment;

public class HistoryFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        if (presenter == null)
        {
            presenter = new UserListFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
