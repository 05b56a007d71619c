/*
 * Runs the story viewer: one InputFragment page per StoryTray, opened at the tapped tray, with
 * only the visible page's presenter marked active as the user swipes or goToNextStory advances.
 * readArguments reads the bundle written by StoryFeedAdapter.launchStories and builds the pages,
 * so initViews must already have found the pager. Lifecycle pauses and resumes are passed only to
 * the page at currentPosition.
 */
package app.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ir.elrelio.R;
import ir.elrelio.fragments.InputFragment;
import ir.a.StoryType;
import ir.ui.FragmentNavigator;
import ir.ui.views.CustomViewPager;

import java.util.ArrayList;

public class StoryPagerFragment extends BaseFragment {

    private final String screenId = "26";
    private CustomViewPager pager;
    private PostPagerAdapter adapter;
    /**
     * Index of the page treated as visible; starts at 0 and changes only through the page listener
     * and goToNextStory.
     */
    private int currentPosition;
    private int startPosition;
    private ArrayList<StoryTray> stories ;
    private StoryType storyType ;

    public StoryPagerFragment(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent , R.layout.layout_story_manager);
    }


    private void initPages(Fragment onAttach) {
        for (int i = 0; i < stories.size(); i++) {

            StoryTray storyTray = stories.get(i);
            android.app.Fragment fragment = new InputFragment();
            Bundle bundle = new Bundle();
            // Each page gets its index, its tray and the story type; the tray travels under the
            // key "sttry".
            bundle.putInt("position", i);
            bundle.putSerializable("sttry",storyTray);
            bundle.putSerializable("type",storyType);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, i + " ");

        }

        // Keeps one page on each side of the visible one alive.
        pager.setOffscreenPageLimit(1 );
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPosition);
        pager.setPageTransformer(true, new com.ToxicBakery.viewpager.transforms.CubeOutTransformer());

        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Zero offset means the scroll has settled exactly on a page, which is then marked
                // active.
                if (positionOffset == 0 && positionOffsetPixels == 0) {

                    Fragment fragment = adapter.getItem(position);
                    if (fragment instanceof InputFragment) {
                        InputFragment inputFragment = (InputFragment) fragment;
                        inputFragment.getPresenter().setPageActive(true ,screenId);
                    }

                    currentPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition still holds the previous page here, so that page is deactivated
                // before the index moves: swiping from 2 to 3 deactivates 2.
                Fragment fragment = adapter.getItem(currentPosition);

                if (fragment instanceof InputFragment) {
                    InputFragment inputFragment = (InputFragment) fragment;
                    inputFragment.getPresenter().setPageActive(false ,screenId);
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    void goToNextStory() {
        // Computed once: setCurrentItem may update currentPosition through the page listener.
        int nextPosition = currentPosition + 1;
        // On the last page this returns with no change.
        if (nextPosition < adapter.getCount()) {
            final Fragment fragment = adapter.getItem(currentPosition);
            if (fragment instanceof InputFragment) {
                InputFragment inputFragment =(InputFragment) fragment;
                // Deactivates the old page before switching, then activates the new one, passing
                // no screen id unlike the swipe listener.
                inputFragment.getPresenter().setPageActive(false, null);
            }
            pager.setCurrentItem(nextPosition);
            Fragment next = adapter.getItem(nextPosition);
            if (next instanceof InputFragment){
                InputFragment inputFragment = (InputFragment) next;
                inputFragment.getPresenter().setPageActive(true, null);
            }

            currentPosition = nextPosition;
        }
    }



    @Override
    public void readArguments(Fragment fragment) {
        adapter = new PostPagerAdapter(fragment.getChildFragmentManager());
        startPosition = fragment.getArguments().getInt("calledpos");
        stories =(ArrayList)fragment.getArguments().getSerializable("stories");
        storyType = (StoryType)fragment.getArguments().getSerializable("type");
        initPages(fragment);

    }

    @Override
    public void initViews() {
        pager = rootView.findViewById(R.id.story_view_pager);
    }

    @Override
    public void onStart(Fragment onAttach) {

    }

    @Override
    public void onPause(Fragment onAttach) {
        // Skipped when readArguments has not built the adapter yet or no pages exist, avoiding a lookup
        // on an empty list.
        if (adapter != null && adapter.getFragments().size() != 0) {
            Fragment fragment = adapter.getItem(currentPosition);
            // Forwards the host's pause straight to the visible page's fragment.
            fragment.onPause();
        }
    }

    @Override
    public void onResume(Fragment onAttach) {
        if (adapter != null && adapter.getFragments().size() != 0) {
            Fragment fragment = adapter.getItem(currentPosition);
            fragment.onResume();
        }
    }

    @Override
    public void onStop(Fragment onAttach) {

    }

    @Override
    public void onDestroyView(Fragment onAttach) {

    }
    @Override
    public void onDestroy(Fragment onAttach) {
        // Leaves full screen, then drops the pages and the tray list so nothing holds them after
        // destruction.
        FragmentNavigator.setFullScreen(getActivity(), rootView, false);
        if (adapter != null) {
            adapter.clear();
        }
        releaseView(rootView);
        stories =null;
    }
}
