/*
 * Runs the follower/following sync and then shows the two result tabs. readArguments reads the
 * expected total "count", shows progress at 0 and asks MediaUtils.startDetectThread for a sync
 * thread, starting it only when one is returned. Progress and finish callbacks may arrive from
 * that thread, so every view change they cause is posted to rootView. On success the progress text
 * is hidden and showTabs builds a pager of two SearchFragment pages that differ only in their
 * "page" argument.
 */
package app.core;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.elrelio.R;
import ir.elrelio.fragments.SearchFragment;
import ir.ui.FragmentNavigator;
import ir.ui.views.CustomViewPager;

/**
 * The not-follow-back detector. It first has the "detect" thread (MediaUtils.startDetectThread)
 * walk the account's followers and following lists into the per-account user table ("count" is
 * their expected total, for the progress text), then shows
 * two tabs read from that table: accounts that don't follow back (page 0) and followers not
 * followed back (page 1).
 */
public class GridPresenter extends BaseFragment implements View.OnClickListener {
    private final String logTag = "NotFollowBackDetector";
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private PostPagerAdapter adapter;
    private int count;

    public GridPresenter(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_not_follow_back);
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.image_button_not_follow_back_back).setOnClickListener(this);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.not_follow_back_viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_not_follow_back);
        progressBar = (ProgressBar) rootView.findViewById(R.id.not_follow_back_progress);
        progressText = (TextView) rootView.findViewById(R.id.text_view_not_follow_back_progress);
    }

    @Override
    public void readArguments(final Fragment fragment) {
        // count only feeds the progress text; a missing argument reads as 0.
        count = fragment.getArguments().getInt("count");
        showProgress(0);
        // A sync still running from an earlier visit is joined (null back) instead of restarted.
        Thread sync = MediaUtils.startDetectThread(count, new SyncListener() {
            @Override
            public void onProgress(int loaded, int total) {
                showProgress(loaded);
            }

            @Override
            public void onFinished(final Exception error) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // On failure the progress bar hides but the progress text stays and no
                        // tabs are built. An exception thrown while showing the dialog is logged
                        // rather than rethrown.
                        if (error != null) {
                            try {
                                FragmentNavigator.showErrorDialog(getContext(), error);
                            } catch (Exception e) {
                                Logger.logException(logTag, "sync", e);
                            }
                            return;
                        }
                        progressText.setVisibility(View.GONE);
                        showTabs(fragment);
                    }
                });
            }
        });
        if (sync != null) {
            sync.start();
        }
    }

    private void showProgress(final int loaded) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // loaded and count are passed as the format's first and second arguments. For
                // example, 120 of 500 fills them with 120 and then 500.
                progressText.setText(getContext().getString(R.string.t_detector_progress, loaded, count));
            }
        });
    }

    private void showTabs(Fragment host) {
        // The pages are managed by the host fragment's child fragment manager, not the activity's.
        adapter = new PostPagerAdapter(host.getChildFragmentManager());
        adapter.addFragment(page(0), getContext().getString(R.string.t_not_following_back));
        adapter.addFragment(page(1), getContext().getString(R.string.t_not_followed_back));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Only the "page" argument, 0 or 1, tells the two tabs apart.
     */
    private Fragment page(int page) {
        SearchFragment f = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDestroy(Fragment fragment) {
        // adapter is still null when the sync never finished, so the check skips clearing a pager
        // that was never built.
        if (adapter != null)
            adapter.clear();
        releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_button_not_follow_back_back)
            getActivity().onBackPressed();
    }
}
