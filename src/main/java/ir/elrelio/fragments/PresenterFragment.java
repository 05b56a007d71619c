package ir.elrelio.fragments;

import app.core.BaseFragment;

// Forwards the fragment lifecycle events to its presenter.
public abstract class PresenterFragment
        extends android.app.Fragment
{
    /**
     * The presenter field is package-private, so subclasses in this package set it in
     * onCreateView. It is null until then and again after onDestroy.
     */
    BaseFragment presenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter gets its destroy callback before the field is cleared. After clearing,
        // later calls such as getPresenter() return null.
        if (presenter != null)
            presenter.onDestroy(this);
        presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null)
            presenter.onDestroyView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle override calls super first, then forwards to the presenter hook of the
        // same name.
        if (presenter != null)
            presenter.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null)
            presenter.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null)
            presenter.onStop(this);
    }
}
