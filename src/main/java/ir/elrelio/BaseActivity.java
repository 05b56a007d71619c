/*
 * Sets up a shared base activity: on creation it applies the stored UI language and request-header
 * locale, on destruction it releases drawables from the view tree, and it offers a back-press
 * handler that closes at most one visible fragment. handleBackPress looks up framework fragments
 * by tag names held in string resources, in a fixed order, and acts only on the first visible
 * match. A visible comment-tag fragment that is a BackFragment is closed through its own close();
 * every other match is removed through FragmentNavigator, and then the back stack is popped.
 * onCreate writes the chosen tag into the static ApiHeaders.defaultLocale, so every reader of that
 * field shares the value.
 */
package ir.elrelio;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.core.ApiHeaders;
import app.core.MediaUtils;
import app.core.StorageHandler;
import ir.elrelio.fragments.BackFragment;
import ir.ui.FragmentNavigator;

/**
 * The framework android.app.Fragment and getFragmentManager APIs used below are deprecated, and
 * this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Returns this same instance typed as a plain Activity, for callers that need that type rather
     * than the AppCompat subclass.
     */
    public Activity asActivity()
    {
        return this;
    }

    /**
     * Runs FragmentNavigator's removal first and then pops the framework back stack; popBackStack
     * is asynchronous, so the pop takes effect after this method returns.
     */
    private void popFragment(Fragment frag) {
        FragmentNavigator.removeFragment(BaseActivity.this, frag);
        getFragmentManager().popBackStack();
    }

    // Closes the first visible known fragment; returns false if none was visible.
    public boolean handleBackPress() {

        // The order of the checks below sets priority: if two tagged fragments are visible at
        // once, each back press closes only the one that comes earlier in this list.
        Fragment frag;
        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_comment));
        // Only this tag also requires the BackFragment type, because close() belongs to that
        // class; instanceof is false for null, and a non-BackFragment with this tag is never
        // popped here, so it falls through to the later checks.
        if (frag instanceof BackFragment && frag.isVisible()) {
            ((BackFragment) frag).close();
            return true;
        }

        // From here on every tag is handled the same way: a missing fragment (null) or one that is
        // not visible moves on to the next tag, and the first visible one is popped.
        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_profile));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_hashtag));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_media));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.story_manager_fragment_name));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_comment_likers));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_not_follow_back_detector));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.followers_fragment_name));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_following));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.like_and_view_fragment_name));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_blocked));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.pending_follow_requests_fragment_name));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.big_photo_fragment_name));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_collection));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_collection_add_items));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_change_cover));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_add_collection));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_archive_saved));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_instagram_options));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_liked));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_nme_edit_profile));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.bazzar_fragment_name));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_option_just_text_name));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_photo_of_you));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_specificContact));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_specificContactDetector));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_share_upload));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_search_foucs));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_language));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragmnent_name_rthread_info));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        frag = getFragmentManager().findFragmentByTag(getString(R.string.fragment_name_direct));
        if (frag != null && frag.isVisible()) {
            popFragment(frag);
            return true;
        }

        // Reached only when no listed tag names a visible fragment, so the caller gets false and
        // has to handle the back press itself.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the header tag, which is assigned only in the two recognised cases because the
        // default case returns before it is read.
        String locale;

        // Stored language 0 maps to English and 1 maps to Persian. The tag sent in
        // ApiHeaders.defaultLocale differs from the code passed to MediaUtils.setLocale, for example "fa"
        // becomes "fa-IR".
        switch (StorageHandler.getLanguage(this)) {
            case 0:
                MediaUtils.setLocale((Context) this, "en");
                locale = "en-US";
                break;
            case 1:
                MediaUtils.setLocale((Context) this, "fa");
                locale = "fa-IR";
                break;
            // For any other stored value the method returns early, leaving both the resource
            // locale and ApiHeaders.defaultLocale as they were.
            default:
                return;
        }

        // Reached only after a recognised language; the field is static, so the value stays for
        // every later request until another BaseActivity's onCreate overwrites it.
        ApiHeaders.defaultLocale = locale;
    }

    @Override
    protected void onDestroy() {
        // The root layout may be any view. With no layout set, getChildAt(0) returns null and
        // nothing is released.
        ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
        // Only the first child of the content frame is passed on, and unbindDrawables then
        // recurses from it through the whole tree.
        View rootView = contentViewGroup.getChildAt(0);
        if (rootView != null)
            unbindDrawables(rootView);
        // The drawables are released before super.onDestroy() runs, while the view hierarchy is
        // still attached.
        super.onDestroy();
    }

    /**
     * Walks the tree depth-first: it detaches each background's callback, clears the bitmap of
     * image views, and empties a view group only after all of its children have been visited, so
     * no descendant is skipped by an early detach.
     */
    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // A drawable keeps its callback pointing at the view that draws it; setting it to null
            // drops that reference back to the view.
            view.getBackground().setCallback(null);
        }

        // ImageView is not a ViewGroup, so the two branches never both apply, and an image view
        // has no children to visit.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // The child count stays fixed during this loop because removal happens only after it;
            // a group with 3 children visits indices 0, 1 and 2 and then removes all three.
            for (int i = 0; i < vg.getChildCount(); i++) {
                unbindDrawables(vg.getChildAt(i));
            }

            // AdapterView does not support removeAllViews().
            if (!(view instanceof AdapterView))
                vg.removeAllViews();
        }
    }
}
