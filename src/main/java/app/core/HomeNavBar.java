/*
 * Drives a bottom bar of five buttons: home, search, recent (the like button), own profile and
 * share. Tapping a tab hides the other tab fragments, records its tag on backStack and asks
 * FragmentNavigator to show it. updateNavIcons then redraws the four tab icons so that only the
 * chosen one looks selected, and points selectedButton at it. navigateBack pops the stack and
 * replays a click on the tab now on top, so the icons and the stack stay in step. initViews must
 * run before any click, back press or forwarded resume, because it finds the buttons and creates
 * the stack.
 */
package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;
import com.sdsmdg.harjot.vectormaster.models.PathModel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ir.a.PickerType;
import ir.elrelio.MediaPickerActivity;
import ir.elrelio.R;
import ir.elrelio.fragments.OptionsFragment;
import ir.elrelio.fragments.SlideFragment;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

public class HomeNavBar extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * selectedButton is the tab last drawn as selected; the home click handler reads it to detect
     * a repeat tap. Share is never stored there.
     */
    private ImageButton homeButton, searchButton, shareButton, likeButton, profileButton, selectedButton;
    /**
     * Holds fragment tag strings, each at most once (see pushTag). The home tag is always pushed
     * first in initViews, so it sits at the bottom.
     */
    private Stack<String> backStack;

    public HomeNavBar(LayoutInflater inflater, ViewGroup group) {
        super(inflater, group, R.layout.layout_home_nav);
    }

    /**
     * Builds fresh drawables for all four tabs and compares each button with b by view id. If b
     * matches none of them, all four are drawn unselected and selectedButton keeps its old value.
     */
    private void updateNavIcons(ImageButton b) {
        if (b.getId() == homeButton.getId()) {
            // The home, like and profile icons use stroke width 1 when selected and 1.7 with a
            // white fill otherwise. The search icon differs: 1.7 when selected, 0 otherwise, with
            // black in both slots.
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_home_24dp);
            PathModel context = icon.getPathModelByName("home_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setStrokeWidth(1f);
            homeButton.setImageDrawable(icon);
            // selectedButton is assigned only in the selected branches, once per call at most.
            selectedButton = homeButton;
        } else {
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_home_24dp);
            PathModel context = icon.getPathModelByName("home_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_white));
            context.setStrokeWidth(1.7f);
            homeButton.setImageDrawable(icon);
        }
        if (b.getId() == searchButton.getId()) {
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_search_black_24dp);
            PathModel context = icon.getPathModelByName("search_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setStrokeWidth(1.7f);
            searchButton.setImageDrawable(icon);
            selectedButton = searchButton;
        } else {
            // Search keeps black in both color slots when unselected and changes only the stroke
            // width, unlike the other tabs.
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_search_black_24dp);
            PathModel context = icon.getPathModelByName("search_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setStrokeWidth(0);
            searchButton.setImageDrawable(icon);
        }
        if (b.getId() == likeButton.getId()) {
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_favorite_24dp);
            PathModel context = icon.getPathModelByName("like_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setStrokeWidth(1f);
            likeButton.setImageDrawable(icon);
            selectedButton = likeButton;
        } else {
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_favorite_24dp);
            PathModel context = icon.getPathModelByName("like_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_white));
            context.setStrokeWidth(1.7f);
            likeButton.setImageDrawable(icon);
        }
        if (b.getId() == profileButton.getId()) {
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_person_black_24dp);
            PathModel context = icon.getPathModelByName("profile_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setStrokeWidth(1f);
            profileButton.setImageDrawable(icon);
            selectedButton = profileButton;
        } else {
            VectorMasterDrawable icon = new VectorMasterDrawable(getActivity(), R.drawable.ic_person_black_24dp);
            PathModel context = icon.getPathModelByName("profile_outline");
            context.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.material_light_black));
            context.setFillColor(ContextCompat.getColor(getActivity(), R.color.material_light_white));
            context.setStrokeWidth(1.7f);
            profileButton.setImageDrawable(icon);
        }
    }

    /**
     * Stack.search returns -1 when the tag is absent. A tag already on the stack is not moved to
     * the top, so going back to an earlier tab leaves the stack unchanged.
     */
    private void pushTag(String tag) {
        if (backStack.search(tag) == -1) {
            backStack.push(tag);
        }
    }

    private void initHooks() {
    }

    /**
     * Looks up the four tab fragments by their string-resource tags. Each one found, other than
     * show, is hidden in its own committed transaction. If show is null, every one found is
     * hidden.
     */
    private void hideOtherFragments(Fragment show) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fg = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_home));
        if (fg != null) {
            fragments.add(fg);
        }
        fg = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_recent));
        if (fg != null) {
            fragments.add(fg);
        }
        fg = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_search));
        if (fg != null) {
            fragments.add(fg);
        }
        fg = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_profile_own));
        if (fg != null) {
            fragments.add(fg);
        }

        for (Fragment f : fragments) {
            if (show != null && f.getTag().equals(show.getTag())) continue;
            getActivity().getFragmentManager().beginTransaction().hide(f).commit();
            // Called by hand because hiding a fragment does not pause it.
            f.onPause();
        }

        fragments.clear();

    }

    /**
     * With more than one tag, pops the current tag and clicks the tab for the new top. That click
     * shows the fragment and redraws the icons, and its pushTag does nothing because the tag is
     * still on the stack. Example: after home, then search, then home again, the stack is [home,
     * search] and home is selected. Back pops search, and the replayed home click reaches
     * onReselected because home is already selected.
     */
    public void navigateBack() {
        if (backStack.size() > 1) {
            String tag = backStack.peek();
            if(tag.equals(getActivity().getString(R.string.fragment_name_search))){
                Fragment s = getActivity().getFragmentManager().findFragmentByTag(tag);
                // the search screen may consume the back press itself
                if(s instanceof SlideFragment && ((SlideFragment) s).getPresenter().switchToList()) {
                    return;
                }
            }
            backStack.pop();
            // The pop leaves at least one tag, so this branch always runs; a top tag that matches
            // no tab returns without a click.
            if (backStack.size() != 0) {
                tag = backStack.peek();
                if (tag.equals(getActivity().getString(R.string.fragment_name_home))) {
                    homeButton.performClick();
                } else if (tag.equals(getActivity().getString(R.string.fragment_name_recent))) {
                    likeButton.performClick();
                } else if (tag.equals(getActivity().getString(R.string.fragment_name_search))) {
                    searchButton.performClick();
                } else if (tag.equals(getActivity().getString(R.string.fragment_name_profile_own))) {
                    profileButton.performClick();
                }
                return;
            }
        }

        ((Activity) rootView.getContext()).finish();
    }

    @Override
    public void onStart(Fragment fragment) {

    }


    @Override
    public void onStop(Fragment fragment) {

    }

    /**
     * Forwards pause to the fragment on top of the back stack. An empty stack, before initViews
     * has pushed the home tag, is ignored.
     */
    @Override
    public void onPause(Fragment fragment) {
        try {
            String tag = backStack.peek();
            Fragment fg = getActivity().getFragmentManager().findFragmentByTag(tag);
            if (fg == null) return;
            fg.onPause();
        }catch (EmptyStackException e){}

    }

    @Override
    public void onResume(Fragment fragment) {
        // Unlike onPause, this peek is not guarded, so it throws EmptyStackException if
        // the stack is empty.
        String tag = backStack.peek();
        // Only the top fragment is resumed, matching onPause; a tag with no attached fragment is
        // skipped.
        Fragment fg = getActivity().getFragmentManager().findFragmentByTag(tag);
        if (fg == null) return;
        fg.onResume();
    }

    @Override
    public void onDestroyView(Fragment fragment) {

    }

    @Override
    public void onDestroy(Fragment fragment) {

    }

    /**
     * Finds the buttons and wires the listeners; only search and profile get long-press listeners.
     * The steps then create the stack, show the home frame, draw home as selected and push the
     * home tag. updateNavIcons needs all four tab buttons found first, and selectedButton is set
     * here before any click can read it.
     */
    @Override
    public void initViews() {
        homeButton = (ImageButton) rootView.findViewById(R.id.home_nav_home_btn);
        homeButton.setOnClickListener(this);
        searchButton = (ImageButton) rootView.findViewById(R.id.home_nav_search_btn);
        searchButton.setOnClickListener(this);
        searchButton.setOnLongClickListener(this);
        shareButton = (ImageButton) rootView.findViewById(R.id.home_nav_share_btn);
        shareButton.setOnClickListener(this);
        likeButton = (ImageButton) rootView.findViewById(R.id.home_nav_favariote_btn);
        likeButton.setOnClickListener(this);
        profileButton = (ImageButton) rootView.findViewById(R.id.home_nav_profile_btn);
        profileButton.setOnClickListener(this);
        profileButton.setOnLongClickListener(this);
        backStack = new Stack<>();
        initHooks();
        FragmentNavigator.showHomeFrame(getActivity(), null);
        updateNavIcons(homeButton);
        backStack.push(getActivity().getString(R.string.fragment_name_home));
    }

    @Override
    public void readArguments(Fragment fragment) {
        // Redraws home as selected, whatever backStack holds.
        updateNavIcons(homeButton);
    }

    /**
     * Every tab case looks up its fragment, hides the others, pushes its tag, shows it, then falls
     * through to the icon redraw. Share launches the media picker and returns, so it adds nothing
     * to backStack. Unknown ids return with no change.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_nav_home_btn:
                // The cast below needs this fragment to exist and to be an OptionsFragment.
                Fragment homeFg = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_home));
                // selectedButton is set by updateNavIcons, which initViews calls. A click that
                // arrives before initViews would hit a null selectedButton.
                if (selectedButton.getId() == R.id.home_nav_home_btn) {
                    // home tapped again while already selected
                    ((OptionsFragment) homeFg).getPresenter().onReselected();
                    return;
                }
                hideOtherFragments(homeFg);
                pushTag(getActivity().getString(R.string.fragment_name_home));
                FragmentNavigator.showHomeFrame(getActivity(), homeFg);
                break;
            case R.id.home_nav_search_btn:
                Fragment searchS = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_search));
                // If the search fragment has not been added yet, searchS is null, so every found
                // tab fragment is hidden and FragmentNavigator gets null.
                hideOtherFragments(searchS);
                pushTag(getActivity().getString(R.string.fragment_name_search));
                FragmentNavigator.showSearch(getActivity(), searchS);
                break;
            case R.id.home_nav_favariote_btn:
                Fragment recentFg = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_recent));
                hideOtherFragments(recentFg);
                pushTag(getActivity().getString(R.string.fragment_name_recent));
                FragmentNavigator.showRecent(getActivity(), recentFg);
                break;
            case R.id.home_nav_share_btn:
                Intent intent = new Intent(getActivity(), MediaPickerActivity.class);
                intent.putExtra("type", PickerType.TIMELINE_POST);
                // The result goes to the activity's onActivityResult with request code 0.
                getActivity().startActivityForResult(intent, 0);
                return;
            case R.id.home_nav_profile_btn:
                Fragment profileFg = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_profile_own));
                hideOtherFragments(profileFg);
                pushTag(getActivity().getString(R.string.fragment_name_profile_own));
                FragmentNavigator.showProfileOwn(getActivity(), profileFg);
                break;
            default:
                return;
        }
        // Only the four tab cases reach this line, so view is one of those buttons.
        updateNavIcons((ImageButton) view);
    }

    /**
     * Returns false for every view, so a long press is never reported as consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        Fragment fragment;

        switch (view.getId()) {

            case R.id.home_nav_search_btn:
                fragment = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_search));
                break;
            case R.id.home_nav_profile_btn:
                fragment = getActivity().getFragmentManager().findFragmentByTag(getActivity().getString(R.string.fragment_name_profile_own));
                break;
            default:
                return false;
        }

        return false;
    }
}
