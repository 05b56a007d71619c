/*
 * Builds a two-tab saved screen whose pages, an ItemFragment and a PageFragment, live in a
 * PostPagerAdapter linked to a TabLayout. initViews must run before the getters or onDestroy,
 * since it creates the adapter they read. Clicks either go back or open collection creation,
 * passing whether the first tab holds no posts, and onDestroy detaches presenter pages from the
 * activity before clearing the adapter.
 */
package app.core;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ir.elrelio.R;
import ir.elrelio.fragments.ItemFragment;
import ir.elrelio.fragments.PageFragment;
import ir.elrelio.fragments.PresenterFragment;
import ir.ui.FragmentNavigator;
import ir.ui.views.CustomViewPager;

public class SavedFragment extends BaseFragment implements View.OnClickListener {
    private CustomViewPager viewPager;
    private PostPagerAdapter adapter;
    private TabLayout tabLayout;

    public SavedFragment(LayoutInflater layoutInflater, ViewGroup container) {
        super(layoutInflater, container, R.layout.layout_saved);
    }

    /**
     * Tab order is fixed by initViews: index 0 is the ItemFragment, so this cast holds only while
     * that order stays.
     */
    public ItemFragment getAllFragment() {
        return (ItemFragment) adapter.getItem(0);
    }

    @Override
    public void readArguments(Fragment handler) {

    }

    @Override
    public void initViews() {
        ((ImageButton) rootView.findViewById(R.id.image_button_saved_back)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.image_button_saved_create_collection)).setOnClickListener(this);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.archive_viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_archive);
        // Pages go into the activity's fragment manager, not a child manager, so onDestroy removes
        // them through FragmentNavigator.
        adapter = new PostPagerAdapter(getActivity().getFragmentManager());
        adapter.addFragment(new ItemFragment(), getActivity().getString(R.string.t_all));
        adapter.addFragment(new PageFragment(), getActivity().getString(R.string.t_collections_s));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onStart(Fragment handler) {

    }

    public PageFragment getCollectionsFragment() {
        return (PageFragment) adapter.getItem(1);
    }

    @Override
    public void onPause(Fragment handler) {

    }

    @Override
    public void onResume(Fragment handler) {

    }

    @Override
    public void onStop(Fragment handler) {

    }

    @Override
    public void onDestroyView(Fragment handler) {

    }

    @Override
    public void onDestroy(Fragment handler) {
        for (Fragment fragment : adapter.getFragments()) {
            if (fragment instanceof PresenterFragment) FragmentNavigator.removeFragment(getActivity(), fragment);
        }
        adapter.clear();
        super.releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Clickability is switched off for the duration of the handler and restored afterwards,
        // whichever case ran.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.image_button_saved_back:
                getActivity().onBackPressed();
                break;
            case R.id.image_button_saved_create_collection:
                // Example: with an empty first tab, getPostCount() is 0, so noPosts is true and
                // the collection screen is opened with true.
                boolean noPosts = getAllFragment().getHolder().getPostCount() == 0;
                FragmentNavigator.openAddCollection(getActivity(), noPosts);
                break;
        }
        v.setClickable(true);
    }
}
