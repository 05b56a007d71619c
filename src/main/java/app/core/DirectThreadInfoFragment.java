/*
 * Shows the members of the thread passed in the arguments, under a header that holds the mute
 * switch. initViews builds the list, the header and the switch. readArguments then loads the
 * thread, sets the switch to its muted state and only afterwards attaches the listener. A switch
 * change runs a background request: success records the new state on the thread object, and
 * failure flips the switch back and shows an error.
 */
package app.core;

import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

/**
 * A direct thread's details: its members, under a header with the mute switch.
 */
public class DirectThreadInfoFragment extends BaseFragment implements View.OnClickListener {
    private final String requestId = "82";
    private DirectThread thread;
    private RecyclerView recyclerView;
    private ThreadInfoAdapter adapter;
    private Switch muteSwitch;

    public DirectThreadInfoFragment(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_direct_thread_info);
    }

    /**
     * Mutes or unmutes the thread on the server; on failure the switch goes back.
     */
    private void setMuted(final boolean mute) {
        // The switch has already flipped when this starts, but the thread's own muted flag changes
        // only once the request succeeds.
        AppGlobals.runInBackground(new BackgroundTask<ApiResponse>(requestId) {
            @Override
            public ApiResponse doInBackground() throws Exception {
                // Muting and unmuting each call a different api method with the thread id.
                if (mute) return AppGlobals.session.api.fetchActivity(thread.getThreadId());
                return AppGlobals.session.api.fetchSettings(thread.getThreadId());
            }

            @Override
            public void onSuccess(ApiResponse result) {
                thread.setMuted(mute);
            }

            @Override
            public void onError(Exception e) throws Exception {
                // The listener is removed while the switch is reset; otherwise setChecked would
                // fire onCheckedChanged and send the opposite request.
                muteSwitch.setOnCheckedChangeListener(null);
                muteSwitch.setChecked(!mute);
                muteSwitch.setOnCheckedChangeListener(muteListener);
                FragmentNavigator.showErrorDialog(getActivity(), e);
            }
        });
    }

    private final CompoundButton.OnCheckedChangeListener muteListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            setMuted(checked);
        }
    };

    @Override
    public void initViews() {
        rootView.findViewById(R.id.image_button_thread_info_back).setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.thread_info_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing the recycler as parent with attachToRoot false gives the header layout params
        // without adding it to the recycler.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_direct_thread_info_header, recyclerView, false);
        muteSwitch = (Switch) header.findViewById(R.id.switch_thread_info_mute);
        adapter = new ThreadInfoAdapter(header, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void readArguments(Fragment fragment) {
        // muteSwitch and adapter come from initViews, which must have run first. The arguments
        // must carry a DirectThread under "thread".
        thread = (DirectThread) fragment.getArguments().getSerializable("thread");
        // A null muted value shows as unmuted. The checked state is set before the listener is
        // attached, so this first setChecked sends no request.
        muteSwitch.setChecked(thread.getMuted() != null && thread.getMuted());
        muteSwitch.setOnCheckedChangeListener(muteListener);
        adapter.addUsers(thread.getUsers(), true, recyclerView);
    }

    @Override
    public void onDestroy(Fragment fragment) {
        adapter.clear(recyclerView);
        recyclerView.setAdapter(null);
        releaseView(rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_button_thread_info_back)
            getActivity().onBackPressed();
    }
}
