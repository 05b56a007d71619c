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

/**
 * Screen for picking the app language from a radio group. Picking one saves it, applies the locale
 * and restarts MainActivity.
 */
public class ReportPresenter extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private ImageView backButton;
    private boolean openedOnStart;
    private int checkedId;
    private RadioGroup languageGroup;
    public ReportPresenter(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.layout_change_lang);
    }

    @Override
    public void initViews() {
        backButton = (ImageView) k.findViewById(R.id.image_button_option_just_text_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e().onBackPressed();
            }
        });
        languageGroup = (RadioGroup) k.findViewById(R.id.group_radio);

        // Stored codes are 0 for English and 1 for Persian. Any other code leaves checkedId at 0.
        switch (StorageHandler.getLanguage(e())) {
            case 0:
                checkedId = R.id.radio_btn_english;
                break;
            case 1:
                checkedId = R.id.radio_btn_persian;
                break;
        }
    }

    @Override
    public void onResumeFragment(Fragment e) {
        // Needs arguments carrying an "onStart" flag. If getArguments() returns null, this line
        // throws.
        openedOnStart = e.getArguments().getBoolean("onStart");
        // The saved choice is checked before the listener is attached, so restoring it does not
        // count as a new pick and restart the screen.
        if (!openedOnStart) {
            languageGroup.check(checkedId);
        }
        languageGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPauseFragment(Fragment e) {

    }

    @Override
    public void onStopFragment(Fragment e) {

    }

    @Override
    public void onDestroyViewFragment(Fragment e) {

    }

    @Override
    public void onDestroyFragment(Fragment e) {

    }

    @Override
    public void onDetachFragment(Fragment e) {

    }

    @Override
    public void onSaveFragmentState(Fragment e) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.checkedId = checkedId;
        switch (checkedId) {
            case R.id.radio_btn_english:
                StorageHandler.saveLanguage(e(), 0);
                MediaUtils.setLocale(e(), "en");
                break;
            case R.id.radio_btn_persian:
                StorageHandler.saveLanguage(e(), 1);
                MediaUtils.setLocale(e(), "fa");
                break;
        }
       // When shown at startup, the flag is cleared so the chooser is not offered again.
       if (openedOnStart) {
            AppGlobals.store.setCanShowLanguage(false);
        }
        // MainActivity is started anew after saving, so the UI is rebuilt under the chosen locale.
        e().startActivity(new Intent(e(), MainActivity.class));
        e().finish();
    }


}
