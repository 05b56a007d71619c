/*
 * Both login paths run the network work off the main thread through AppGlobals.runInBackground:
 * the stored-account restore and the form submit. Both converge on openHome, which publishes the
 * client as AppGlobals.session, marks its account as selected and replaces this activity with the
 * launch activity. showProgress shows the spinner and disables the button together, so the button
 * cannot start a second attempt while one is running. MediaUtils.initSettings runs only while
 * AppGlobals.store is still null, and every later step reads or writes that store.
 */
package ir.elrelio;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.UUID;

import app.core.ApiClient;
import app.core.AppGlobals;
import app.core.BackgroundTask;
import app.core.DeviceInfo;
import app.core.DirectUser;
import app.core.MediaUtils;
import app.core.SessionCookies;
import ir.dalnera.exceptions.BadPasswordException;
import ir.dalnera.exceptions.CheckpointException;
import ir.dalnera.exceptions.TwoFactorRequiredException;
import ir.ui.FragmentNavigator;

/**
 * With "check_login_storage", the last used stored account is restored from its cookies and the
 * home opens without the form. Otherwise, or when that fails, the login form shows; a success
 * stores the account ("invoked_from_option" adds it beside the others) and opens the home.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private TextView messageText;
    /**
     * loginButton and progress are always switched together by showProgress.
     */
    private View loginButton;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameInput = (EditText) findViewById(R.id.edit_text_login_username);
        passwordInput = (EditText) findViewById(R.id.edit_text_login_password);
        messageText = (TextView) findViewById(R.id.text_view_login_message);
        loginButton = findViewById(R.id.button_login);
        progress = findViewById(R.id.login_progress);
        loginButton.setOnClickListener(this);
        // When the launcher has already run initSettings, the store exists and the setup is not
        // repeated.
        if (AppGlobals.store == null) {
            MediaUtils.initSettings(this);
        }

        // The extra defaults to false when missing, leaving the form to wait for input.
        if (getIntent().getBooleanExtra("check_login_storage", false)) {
            restoreStoredLogin();
        }
    }

    /**
     * Falls back to the form without any message: a store that throws or has no last entry returns
     * before progress is shown, and a failed cookie login only hides the progress again.
     */
    private void restoreStoredLogin() {
        final SessionCookies entry;
        // Any exception from the store is treated the same as having no entry.
        try {
            entry = AppGlobals.store.getLastEntry();
        } catch (Exception e) {
            return;
        }
        if (entry == null) {
            return;
        }
        showProgress(true);
        AppGlobals.runInBackground(new BackgroundTask<ApiClient>() {
            @Override
            public ApiClient doInBackground() throws Exception {
                // The client is rebuilt for the stored username and logged in from the entry's
                // saved cookie store instead of a password.
                ApiClient client = new ApiClient(entry.getUsername(), new DeviceInfo(LoginActivity.this));
                client.loginWithCookies(null, entry.getCookieStore());
                return client;
            }

            @Override
            public void onSuccess(ApiClient client) {
                // Shares openHome with the form login, so the restored account is marked as
                // selected again.
                openHome(client);
            }

            @Override
            public void onError(Exception e) {
                showProgress(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the username is trimmed; the password is taken exactly as typed, spaces included.
        final String username = usernameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        // Example: a username of three spaces trims to empty, so the empty-field message shows and
        // no request is made.
        if (username.isEmpty() || password.isEmpty()) {
            messageText.setText(R.string.login_empty_field);
            return;
        }
        // Clears an earlier error so it does not stay next to the new attempt's progress.
        messageText.setText("");
        showProgress(true);
        AppGlobals.runInBackground(new BackgroundTask<ApiClient>() {
            @Override
            public ApiClient doInBackground() throws Exception {
                ApiClient client = new ApiClient(username, new DeviceInfo(LoginActivity.this));
                // A new random UUID string is generated for each attempt.
                DirectUser user = client.login(username, password, UUID.randomUUID().toString());
                // The account is stored on the background thread before onSuccess runs; a login
                // that throws never reaches this line, so a failed attempt leaves the store
                // unchanged.
                AppGlobals.store.putUser(username, user);
                return client;
            }

            @Override
            public void onSuccess(ApiClient client) {
                openHome(client);
            }

            @Override
            public void onError(Exception e) {
                // Progress is hidden first, so the button is usable again whatever the error.
                showProgress(false);
                if (e instanceof BadPasswordException) {
                    messageText.setText(R.string.login_bad_password);
                } else if (e instanceof TwoFactorRequiredException) {
                    messageText.setText(R.string.login_two_factor);
                } else if (e instanceof CheckpointException) {
                    messageText.setText(R.string.login_checkpoint);
                } else {
                    // Any other failure shows the exception's own message inside the login_failed
                    // text.
                    messageText.setText(getString(R.string.login_failed, e.getMessage()));
                }
            }
        });
    }

    /**
     * The session is set before the launch activity starts, so its screens find the logged-in
     * client; finish removes the login screen, so back does not return to it.
     */
    private void openHome(ApiClient client) {
        AppGlobals.session = client;
        AppGlobals.store.setSelectedUsername(client.getUsername());
        FragmentNavigator.startLaunchActivity(this);
        finish();
    }

    private void showProgress(boolean show) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!show);
    }
}
