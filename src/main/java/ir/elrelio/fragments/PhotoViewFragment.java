/*
 * Delegates its view to a ScaleFadeViewHolder built on the first onCreateView; that holder reads
 * the arguments right after it is constructed.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ScaleFadeViewHolder;

public class PhotoViewFragment
        extends PresenterFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the existing holder's root view is returned unchanged.
        if (presenter == null)
        {
            presenter = new ScaleFadeViewHolder(inflater, container);
            presenter.readArguments(this);
        }
        return presenter.getRootView();
    }
}
