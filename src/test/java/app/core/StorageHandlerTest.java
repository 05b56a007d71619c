/*
 * Runs against the Robolectric application context to check StorageHandler persistence and its
 * split of users by follow flags. The first test writes an account and its cookies, then builds a
 * new StorageHandler on the same context and reads them back, so only what reached storage counts.
 * The second test feeds per-user updates, including a later partial one, and checks which users
 * land in each of the two tabs.
 */
package app.core;

import android.content.Context;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ir.dalnera.InstagramCookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(ir.elrelio.AppTestRunner.class)
public class StorageHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedAccountAndCookiesSurviveRestart() throws Exception {
        // putUser goes through AppGlobals.store, the same global the login screen writes to.
        AppGlobals.store = new StorageHandler(context);
        BasicCookieStore cookies = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("sessionid", "s-1");
        cookie.setDomain("127.0.0.1");
        cookies.addCookie(cookie);
        // Cookies are saved under the username through InstagramCookies, apart from the account
        // record.
        InstagramCookies.saveCookies(cookies, "alice");
        DirectUser alice = new DirectUser(null);
        alice.setUsername("alice");
        AppGlobals.store.putUser("alice", alice);

        // A second instance on the same context stands for a restart, so anything held only in
        // memory by the first is gone.
        AppGlobals.store = new StorageHandler(context);
        assertTrue(AppGlobals.store.hasAccount("alice"));
        assertEquals("alice", AppGlobals.store.getAccounts().get(0).getUsername());
        assertEquals("alice", AppGlobals.store.getLastEntry().getUsername());
        assertEquals("s-1", InstagramCookies.loadCookies("alice").getCookies().get(0).getValue());
    }

    @Test
    public void notFollowBackTabsSplitByFollowFlags() {
        AppGlobals.session = new ApiClient("bob", null);
        StorageHandler store = new StorageHandler(context);
        // Flags per user, in order: 1 is (false, true, false), 3 is (true, false, true) and 4 is
        // (true, true, false).
        store.updateSettings("1", "u1", null, false, true, false);
        store.updateSettings("2", "u2", null, null, true, false);
        store.updateSettings("3", "u3", null, true, false, true);
        store.updateSettings("4", "u4", null, true, true, false);
        // User 2 goes from (null, true, false) to true with nulls for the others and ends in
        // neither tab, like user 4, which fits null leaving earlier values in place. That leaves
        // user 1 alone in the first tab and user 3 alone in the second, whose third flag, true,
        // comes back as isPrivate.
        store.updateSettings("2", "u2", null, true, null, null);

        assertEquals(1, store.getFirstTabCount());
        assertEquals("u1", store.getFirstTabUsers(0).get(0).getUsername());
        ArrayList<DirectUser> fans = store.getSecondTabUsers(0);
        assertEquals(1, store.getSecondTabCount());
        assertEquals("u3", fans.get(0).getUsername());
        assertEquals(Boolean.TRUE, fans.get(0).isPrivate());
    }
}
