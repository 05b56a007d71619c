package ir.elrelio.support;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.core.AppGlobals;
import ir.elrelio.LaunchActivity;
import ir.elrelio.LoginActivity;
import ir.elrelio.MainActivity;
import ir.elrelio.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app from its start as a person would: the launcher, the login form, the home.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts fresh stand-ins, then MainActivity, and follows the activities it starts. */
    public static Activity launch() throws Exception {
        StandIns.start();
        return relaunch();
    }

    /** Starts the app again against the same stand-ins. */
    public static Activity relaunch() throws Exception {
        // setup() takes the activity through create, start and resume before follow looks for what
        // it started.
        return follow(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** From a fresh start, logs in through the form and returns the home activity. */
    public static LaunchActivity loginAs(String username, String password) throws Exception {
        // When the login fails, follow returns the login form itself, and this cast throws
        // ClassCastException.
        return (LaunchActivity) startAndLogin(username, password);
    }

    /** From a fresh start (choosing English on the first one), submits the login form. */
    public static Activity startAndLogin(String username, String password) throws Exception {
        Activity activity = launch();
        if (activity instanceof MainActivity) {
            // the first start shows the language chooser; choosing English restarts the app
            activity.findViewById(R.id.radio_btn_english).performClick();
            activity = follow(activity);
        }
        // Anything but the login form after the restart ends in a ClassCastException here.
        return submitLogin((LoginActivity) activity, username, password);
    }

    public static Activity submitLogin(LoginActivity login, String username, String password) throws Exception {
        ((TextView) login.findViewById(R.id.edit_text_login_username)).setText(username);
        ((TextView) login.findViewById(R.id.edit_text_login_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // Waits for either outcome; peek leaves the started intent in place for follow to take.
        StandIns.settle(() -> shadowOf(login).peekNextStartedActivity() != null
                || ((TextView) login.findViewById(R.id.text_view_login_message)).length() > 0);
        return follow(login);
    }

    /** Lets background work finish, then moves on to each activity the current one starts. */
    public static Activity follow(Activity activity) throws Exception {
        // At most ten hops, so activities that keep starting each other cannot hold the test
        // forever.
        for (int i = 0; i < 10; i++) {
            StandIns.settle();
            // Taking the intent removes it, so the same start is never followed twice.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Built with the intent, so the next activity gets its extras.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        StandIns.settle();
        return activity;
    }

    /** The fragment shown under a tag string resource. */
    @SuppressWarnings("deprecation")
    public static Fragment fragment(Activity activity, int tagRes) {
        return activity.getFragmentManager().findFragmentByTag(activity.getString(tagRes));
    }

    /** The account logged in now. */
    public static String currentUser() {
        return AppGlobals.session.getUsername();
    }
}
