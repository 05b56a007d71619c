/*
 * Shows a CreateCollectionFragment presenter. With no null check, every onCreateView builds a new
 * presenter and runs readArguments again, replacing whichever one was held before.
 */
package ir.elrelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.CreateCollectionFragment;

public class MainFragment extends PresenterFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            presenter = new CreateCollectionFragment(inflater,container);
            presenter.readArguments(this);
            return presenter.getRootView();
        }

    }
