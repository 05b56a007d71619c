package ir.elrelio;

import android.os.Bundle;

import com.ralrano.java.internal.KeyConfiguration;
import com.ralrano.java.internal.RalranoCallBack;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.internal.RalranoUser;

import app.core.AppGlobals;
import app.core.MediaUtils;
import ir.ui.FragmentNavigator;

/**
 * The launcher. Fills AppGlobals, offers the language chooser on the first start (the chooser
 * saves the choice and starts this activity again), then hands over to LoginActivity, which
 * checks the stored logins. The backend SDK (used for the profile filter) is started here too,
 * with a guest login on the first start.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This fills AppGlobals.store, which the shouldShowLang check below reads.
        MediaUtils.initSettings(this);
        initBackend();

        if (AppGlobals.store.shouldShowLang()) {
            FragmentNavigator.openLanguage(this, true);
            return;
        }
        FragmentNavigator.startLoginActivity(this, true);
        // finish drops the launcher, so back from the login screen does not land on it.
        finish();
    }

    private void initBackend() {
        RalranoClient.init(new KeyConfiguration.Builder()
                .setAuth(getString(R.string.ralrano_auth_id), getString(R.string.ralrano_auth_key))
                .setObjectStorageId(getString(R.string.ralrano_object_storage_id))
                .setConnectivityId(getString(R.string.ralrano_connectivity_id))
                .build(), getApplicationContext());
        // The guest login runs only when the SDK has no current user. Its callback ignores the
        // response, so a failure goes unnoticed.
        if (RalranoUser.getCurrentUser() == null) {
            RalranoUser.loginAsGuestInBackground(new RalranoCallBack<Void>() {
                @Override
                public void onResponse(RalranoResponse<Void> response) {
                }
            });
        }
    }
}
