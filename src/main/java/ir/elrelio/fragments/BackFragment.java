/*
 * Hosts a CommentFragment presenter that is built on the first onCreateView and reused after that;
 * close() is a back action that forwards to the presenter's onBackPressed.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.CommentFragment;

public class BackFragment
        extends PresenterFragment
{
    public void close() {
        if (presenter != null) {
            ((CommentFragment) presenter).onBackPressed();
        }
        else {
            // With no presenter (before the first onCreateView, or after onDestroy has cleared
            // it), the back press goes to the host activity instead.
            getActivity().onBackPressed();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null)
        {
            presenter = new CommentFragment(inflater, container);
            presenter.readArguments(this);
        }


        return presenter.getRootView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);


    }
}
