/*
 * Tests of first start, language choice, and login outcomes, driven through AppDriver from a fresh
 * launch. The first test checks that the first start shows the language chooser and that a restart
 * against the same stored state skips the login form. The second checks Persian's right-to-left
 * layout and switching back to English. The third maps the login message shown for each failing
 * account back to its string resource.
 */
package ir.elrelio;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import ir.elrelio.support.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void firstStartChoosesLanguageThenLogsInAndRestoresTheAccount() throws Exception {
        // launch starts fresh StandIns, so this is always a first start and shows MainActivity
        // with the language chooser.
        Activity first = AppDriver.launch();
        assertTrue(first instanceof MainActivity);
        assertNotNull(AppDriver.fragment(first, R.string.fragment_name_language));

        // loginAs launches fresh again, picks English, and returns the home activity after a
        // successful login.
        LaunchActivity home = AppDriver.loginAs("mina", "mina-pass");
        assertNotNull(home.findViewById(R.id.home_nav_home_btn));
        assertEquals("mina", AppDriver.currentUser());

        // the next start restores the stored account without the form
        assertTrue(AppDriver.relaunch() instanceof LaunchActivity);
    }

    @Test
    public void persianOnTheFirstStartRunsRightToLeftAndEnglishBringsEnglishBack() throws Exception {
        Activity a = AppDriver.launch();
        OptionsTest.click(a, R.id.radio_btn_persian);
        // Choosing a language starts another activity; following it should land on the login form.
        LoginActivity login = (LoginActivity) AppDriver.follow(a);
        TextView button = (TextView) login.findViewById(R.id.button_login);
        assertTrue(button.isShown());
        // The login button must carry the Persian label, and the root view must lay out right to
        // left.
        assertEquals("ورود", button.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, button.getRootView().getLayoutDirection());

        a = AppDriver.submitLogin(login, "mina", "mina-pass");
        OptionsTest.openOptions(a);
        OptionsTest.click(a, R.id.layout_option_settings_language);
        OptionsTest.click(a, R.id.radio_btn_english);
        // Choosing English starts activities again, so the test follows them before reopening the
        // options.
        a = AppDriver.follow(a);
        OptionsTest.openOptions(a);
        TextView language = a.findViewById(R.id.layout_option_settings_language);
        assertTrue(language.isShown());
        assertEquals("Language", language.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, language.getRootView().getLayoutDirection());
    }

    @Test
    public void loginFormRefusesEmptyFieldsAndShowsTheServiceErrors() throws Exception {
        // Each call starts from a fresh launch. An empty password should be refused before any
        // request is sent.
        assertEquals(R.string.login_empty_field, loginMessage("mina", ""));
        assertEquals(R.string.login_bad_password, loginMessage("mina", "wrong"));
        assertEquals(R.string.login_two_factor, loginMessage("omid", "omid-pass"));
        assertEquals(R.string.login_checkpoint, loginMessage("neda", "neda-pass"));
    }

    /**
     * Maps the shown message back to one of four string ids by comparing texts. It returns 0 when
     * none match, so an unexpected or empty message fails the assertEquals in the calling test.
     */
    private static int loginMessage(String username, String password) throws Exception {
        Activity activity = AppDriver.startAndLogin(username, password);
        // A failed login stays on LoginActivity; any other activity means the login went through.
        assertTrue(activity instanceof LoginActivity);
        String shown = ((TextView) activity.findViewById(R.id.text_view_login_message)).getText().toString();
        for (int id : new int[]{R.string.login_empty_field, R.string.login_bad_password, R.string.login_two_factor, R.string.login_checkpoint}) {
            if (activity.getString(id).equals(shown)) {
                return id;
            }
        }
        return 0;
    }
}
