/*
 * Shows a SearchResultsFragment presenter, created once and exposed typed through getPresenter,
 * and animates the fragment's view horizontally: it slides in from off the left edge and slides
 * back out to the left.
 */
package ir.elrelio.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppGlobals;
import app.core.SearchResultsFragment;

public class SlideFragment
        extends PresenterFragment
{
    public SearchResultsFragment getPresenter() {
        return (SearchResultsFragment) presenter;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;

        if (enter)
            animator = ObjectAnimator.ofPropertyValuesHolder(getView(),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -AppGlobals.width, 0)
            );
        else {
            animator = ObjectAnimator.ofPropertyValuesHolder(getView(),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -AppGlobals.width)
            );


        }

        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (presenter == null)
        {
            presenter = new SearchResultsFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
