package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * A screen's presenter: a plain object holding the inflated root view. The hosting fragment
 * (PresenterFragment, AnimatedDialogFragment) calls readArguments right after creating it and
 * forwards its lifecycle to the hooks below.
 */
public abstract class BaseFragment {
    protected View rootView;
    private int layoutRes;

    public BaseFragment(LayoutInflater inflater, ViewGroup container, int layoutRes) {
        this.layoutRes = layoutRes;
        // Inflating here runs initViews inside this constructor, before the subclass's own field
        // initializers and constructor body.
        createView(inflater, container);
    }

    /**
     * The view is created later, by createView, when the host has an inflater (dialogs).
     */
    public BaseFragment(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The view is not attached to container; container only supplies the layout params.
        rootView = inflater.inflate(layoutRes, container, false);
        initViews();
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public Activity getActivity() {
        // a dialog's views carry the dialog's themed wrapper around the activity
        Context context = rootView.getContext();
        // Unwraps until an Activity is found; if the chain ends without one, the cast below throws
        // ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public abstract void initViews();

    public abstract void readArguments(Fragment fragment);

    public void onStart(Fragment fragment) {
    }

    public void onPause(Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    public void onStop(Fragment fragment) {
    }

    public void onDestroyView(Fragment fragment) {
    }

    public void onDestroy(Fragment fragment) {
    }

    public void reload() {
    }

    /**
     * Clears background callbacks and image bitmaps and empties the groups, depth first, so
     * nothing keeps the released views alive.
     */
    public void releaseView(View view) {
        // Dropping the callback stops the drawable from holding a reference to this view.
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++)
                releaseView(vg.getChildAt(i));
            // AdapterView does not support removeAllViews, so its children are released but left
            // in place.
            if (!(view instanceof AdapterView))
                vg.removeAllViews();
        }
    }
}
