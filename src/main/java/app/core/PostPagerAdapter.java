/*
 * Backs a ViewPager with two parallel lists. addFragment appends a fragment and its title at the
 * same index, getItem and getPageTitle read those indexes, and clear empties both lists and tells
 * the pager.
 */
package app.core;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class PostPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    public PostPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Unlike clear, this method does not call notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end throws IndexOutOfBoundsException, just as getItem does.
        return titles.get(position);
    }
}
