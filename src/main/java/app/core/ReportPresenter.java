/*
 * Drives a language picker with two radio choices, English and Persian. initViews wires the back
 * button and maps the stored language index to a radio id. readArguments must run after initViews
 * because it uses the radio group. Picking an option saves the index, sets the locale and restarts
 * MainActivity before finishing the current activity.
 */
package app.core;

import android.app.Fragment;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import ir.elrelio.MainActivity;
import ir.elrelio.R;

public class ReportPresenter extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private ImageView backButton;
    private boolean openedOnStart;
    /**
     * Radio id to preselect. It stays 0 when the stored index is neither 0 nor 1, and later holds
     * the last choice made.
     */
    private int checkedId;
    private RadioGroup languageGroup;
    public ReportPresenter(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_change_lang);
    }

    @Override
    public void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.image_button_option_just_text_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        languageGroup = (RadioGroup) rootView.findViewById(R.id.group_radio);

        switch (StorageHandler.getLanguage(getActivity())) {
            case 0:
                checkedId = R.id.radio_btn_english;
                break;
            case 1:
                checkedId = R.id.radio_btn_persian;
                break;
        }
    }

    @Override
    public void readArguments(Fragment e) {
        // Requires the fragment to have arguments; a missing onStart key reads as false.
        openedOnStart = e.getArguments().getBoolean("onStart");
        if (!openedOnStart) {
            languageGroup.check(checkedId);
        }
        // The listener is attached after the preselection, so check() does not fire
        // onCheckedChanged, which would restart the activity at once.
        languageGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStart(Fragment e) {

    }

    @Override
    public void onPause(Fragment e) {

    }

    @Override
    public void onResume(Fragment e) {

    }

    @Override
    public void onStop(Fragment e) {

    }

    @Override
    public void onDestroyView(Fragment e) {

    }

    @Override
    public void onDestroy(Fragment e) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.checkedId = checkedId;
        switch (checkedId) {
            case R.id.radio_btn_english:
                StorageHandler.saveLanguage(getActivity(), 0);
                MediaUtils.setLocale(getActivity(), "en");
                break;
            case R.id.radio_btn_persian:
                StorageHandler.saveLanguage(getActivity(), 1);
                MediaUtils.setLocale(getActivity(), "fa");
                break;
        }
       // The store's canShowLanguage flag is cleared only when the screen was opened at startup.
       if (openedOnStart) {
            AppGlobals.store.setCanShowLanguage(false);
        }
        // Restarting MainActivity and finishing this activity rebuilds the UI under the new
        // locale. This happens for any checked id, even one outside the two cases above.
        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }


}
