/*
 * Shows a StoryPagerFragment presenter, created once and reused and exposed typed through
 * getPresenter, and gives the fragment its own transition: entering, it grows from zero scale and
 * fades in while rising from AppGlobals.height pixels below, and leaving reverses that.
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
import app.core.StoryPagerFragment;

public class ScaleFragment
        extends PresenterFragment
{
    public StoryPagerFragment getPresenter() {
        return (StoryPagerFragment) presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;

        if (enter)
            animator = ObjectAnimator.ofPropertyValuesHolder(getView(),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, AppGlobals.height, 0),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1)
            );
        else {
            // Exit mirrors the entry: scale and alpha fall from 1 to 0 while the view moves down
            // by AppGlobals.height, sinking off the bottom as it shrinks.
            animator = ObjectAnimator.ofPropertyValuesHolder(getView(),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, AppGlobals.height),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0)
            );


        }

        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (presenter == null)
        {
            presenter = new StoryPagerFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }
}
