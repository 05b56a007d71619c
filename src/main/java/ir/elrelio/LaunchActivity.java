package ir.elrelio;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.core.SearchItem;
import ir.elrelio.fragments.WebFragment;
import ir.ui.FragmentNavigator;

/**
 * The home host: the nav bar fills the screen and its tabs show in its home frame; every other
 * screen is opened over it by FragmentNavigator.
 */
@SuppressWarnings("deprecation")
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentNavigator.openHomeNav(this);
        // A screen removed beneath the one closing (after creating or deleting a collection)
        // comes back hidden from the pop; it is popped too, so the screen under it shows.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // findFragmentById returns the fragment most recently added to the content
                // container, so only the topmost screen is checked.
                Fragment top = getFragmentManager().findFragmentById(android.R.id.content);
                // Each pop fires this listener again, so several hidden screens in a row are
                // popped one after another.
                if (top != null && top.isHidden()) getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * The media picker hands back its intent with the checked items; the share screen reads the
     * picker's "type" from this activity's intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns RESULT_CANCELED, and its data may then be null, so nothing
        // opens.
        if (resultCode == RESULT_OK) {
            // data is the picker's own intent with "items" added. Making it this activity's intent
            // lets the share screen read its "type".
            setIntent(data);
            FragmentNavigator.openShareUpload(this, (ArrayList<SearchItem>) data.getSerializableExtra("items"));
        }
    }

    /**
     * An open screen closes first; otherwise the nav bar goes back through its tabs and finishes
     * the activity on the last one.
     */
    @Override
    public void onBackPressed() {
        if (!handleBackPress()) {
            ((WebFragment) getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_home_nav))).refresh();
        }
    }

    /**
     * Closes the screen on top, for screens that handle back themselves (the comments).
     */
    public void exitApp() {
        getFragmentManager().popBackStack();
    }

    /**
     * Shown on a tap on the own avatar in the stories tray: offers to post a story.
     */
    public void showInfoDialog() {
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(R.string.add_to_story)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentNavigator.startMediaPicker(LaunchActivity.this);
                    }
                })
                .show();
    }
}
