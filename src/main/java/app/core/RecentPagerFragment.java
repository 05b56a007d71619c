/*
 * Hosts a single pager page, which initViews builds and onDestroy tears down. On destroy, the page
 * fragment is removed from the activity's fragment manager first; then the adapter forgets it and
 * the root view is released.
 */
package app.core;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ir.elrelio.R;
import ir.elrelio.fragments.PresenterFragment;
import ir.elrelio.fragments.ScreenFragment;
import ir.ui.FragmentNavigator;
import ir.ui.views.CustomViewPager;

/**
 * The activity tab: a pager whose page is the account's own news (ScreenFragment).
 */
public class RecentPagerFragment extends BaseFragment {
    private CustomViewPager viewPager;
    private PostPagerAdapter adapter;

    public RecentPagerFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_recent);
    }

    /**
     * Only valid after initViews has created the pager and adapter. The cast assumes the fragment
     * at the current index is a PresenterFragment.
     */
    public PresenterFragment getCurrentFragment() {
        return (PresenterFragment) adapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void initViews() {
        viewPager = (CustomViewPager) rootView.findViewById(R.id.recent_viewpager);
        adapter = new PostPagerAdapter(getActivity().getFragmentManager());
        // This is index 0 and the only page, so getCurrentFragment returns it; its title is empty.
        adapter.addFragment(new ScreenFragment(), "");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void readArguments(Fragment fragment) {
    }

    @Override
    public void onDestroy(Fragment fragment) {
        // The page lives in the activity's fragment manager, so it is removed by hand.
        for (Fragment page : adapter.getFragments())
            FragmentNavigator.removeFragment(getActivity(), page);
        // Cleared after the loop, because the loop reads its page list from the adapter.
        adapter.clear();
        releaseView(rootView);
    }
}
