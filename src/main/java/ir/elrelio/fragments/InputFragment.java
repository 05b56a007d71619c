/*
 * Shows a StoryFragment presenter, created once and reused, and exposes it typed through
 * getPresenter.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.core.StoryFragment;

public class InputFragment
        extends PresenterFragment
{
    public StoryFragment getPresenter() {
        return (StoryFragment) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode shrinks the layout when the soft keyboard opens; it is set on the whole
        // activity window, not only on this fragment, and it stays after the fragment leaves.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (presenter == null)
        {
            presenter = new StoryFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
