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

import java.util.LinkedHashMap;

/**
 * The not-follow-back detector. It first walks the account's followers and following lists into
 * the per-account user table ("count" is their expected total, for the progress text), then shows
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
        count = fragment.getArguments().getInt("count");
        showProgress(0);
        AppGlobals.runInBackground(new BackgroundTask<Integer>(logTag) {
            @Override
            public Integer doInBackground() throws Exception {
                return syncUsers();
            }

            @Override
            public void onSuccess(Integer loaded) {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                showTabs(fragment);
            }

            @Override
            public void onError(Exception e) throws Exception {
                progressBar.setVisibility(View.GONE);
                FragmentNavigator.showErrorDialog(getContext(), e);
            }
        });
    }

    /**
     * Loads every page of both lists, then saves each account once with both flags, so a user
     * who is in both lists ends with follower = following = 1.
     */
    private int syncUsers() throws Exception {
        String me = AppGlobals.session.getUserId();
        LinkedHashMap<String, DirectUser> followers = new LinkedHashMap<>();
        LinkedHashMap<String, DirectUser> following = new LinkedHashMap<>();
        String cursor = null;
        do {
            FollowersResponse page = AppGlobals.session.friendships.getFollowers(me, null, cursor);
            for (DirectUser u : page.getUsers())
                followers.put(u.getPk(), u);
            cursor = page.getNextMaxId();
            showProgress(followers.size());
        } while (cursor != null && !cursor.isEmpty());
        do {
            FollowingResponse page = AppGlobals.session.friendships.getFollowing(me, null, cursor);
            for (DirectUser u : page.getUsers())
                following.put(u.getPk(), u);
            cursor = page.getNextMaxId();
            showProgress(followers.size() + following.size());
        } while (cursor != null && !cursor.isEmpty());

        LinkedHashMap<String, DirectUser> all = new LinkedHashMap<>(following);
        all.putAll(followers);
        for (DirectUser u : all.values())
            AppGlobals.store.updateSettings(u.getPk(), u.getUsername(), u.getProfilePicUrl(),
                    followers.containsKey(u.getPk()), following.containsKey(u.getPk()), u.isPrivate());
        return all.size();
    }

    private void showProgress(final int loaded) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                progressText.setText(getContext().getString(R.string.t_detector_progress, loaded, count));
            }
        });
    }

    private void showTabs(Fragment host) {
        adapter = new PostPagerAdapter(host.getChildFragmentManager());
        adapter.addFragment(page(0), getContext().getString(R.string.t_not_following_back));
        adapter.addFragment(page(1), getContext().getString(R.string.t_not_followed_back));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private Fragment page(int page) {
        SearchFragment f = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDestroy(Fragment fragment) {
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
