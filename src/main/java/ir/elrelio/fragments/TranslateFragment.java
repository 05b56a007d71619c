/*
 * Backs its view with a RecentPagerFragment presenter, built on the first onCreateView and fed
 * this fragment's arguments immediately. getHolder returns that presenter cast back, or null
 * before any view has been created.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.RecentPagerFragment;

public class TranslateFragment extends PresenterFragment {

    public RecentPagerFragment getHolder() {
        return (RecentPagerFragment) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skipped on repeat calls, so the same presenter and root view are reused.
        if (presenter == null)
        {
            presenter = new RecentPagerFragment(inflater, container);
            presenter.readArguments(this);
        }
        return presenter.getRootView();
    }
}
