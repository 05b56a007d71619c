/*
 * Exercises the SDK's REST calls end to end from one guest session that is set up once for the
 * whole class. SdkStandin.start gives the base address, the storage address goes in through a
 * system property, and the client is initialised with file storage in a new temp file before the
 * guest login. await turns callback calls into blocking ones, so a test can chain save, query,
 * increment and delete in order. The two token tests use SdkStandin.expireTokens to make the next
 * call fail authorisation, then check that the call still completes and the session recovers.
 */
package com.ralrano.java.internal;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.annotation.EventName;
import com.ralrano.java.annotation.FieldName;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.sdk.SdkStandin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's REST calls against the stand-in backend, from a guest login.
 */
public class RalranoRestTest {

    @BeforeClass
    public static void initAndLoginAsGuest() throws Exception {
        String base = SdkStandin.start();
        // The storage address goes in as a system property, while the REST and websocket addresses
        // are passed in the Configuration below.
        System.setProperty("ralrano.storage.address", base + "storage/");
        KeyConfiguration keys = new KeyConfiguration.Builder()
                .setAuth(SdkStandin.AUTH_ID, SdkStandin.AUTH_KEY)
                .setObjectStorageId(SdkStandin.OBJECT_STORAGE_ID)
                .setGameId(SdkStandin.GAME_ID)
                .build();
        // A fresh temp file means no login data saved by an earlier run is read back in this one.
        RalranoClient.init(new RalranoClient.Configuration(keys, base, base + "ws"),
                new Storage.FileStorage(File.createTempFile("ralrano", ".storage").getPath()));

        // Every test relies on the guest user this login leaves behind, so a failure here stops
        // the class.
        assertTrue(RalranoUser.loginAsGuest().isSuccessful());
        assertTrue(RalranoUser.getCurrentUser().isGuest());
    }

    /**
     * The callback stores the response in a one-slot array, because a lambda can only capture
     * effectively final locals, and then counts the latch down. The 10-second bound turns a
     * callback that never fires into a failed assertion instead of a hung test.
     */
    static <T> RalranoResponse<T> await(Consumer<RalranoCallBack<T>> call) throws InterruptedException {
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.accept(response -> {
            result[0] = response;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Unchecked cast of whatever response the callback received.
        return (RalranoResponse<T>) result[0];
    }

    /**
     * The query is filtered by player, and the response's own message is used as the failure text
     * when the query fails.
     */
    static List<RalranoObject> findByPlayer(String player) throws InterruptedException {
        RalranoResponse<List<RalranoObject>> found =
                await(new RalranoQuery("Score").whereEqualTo("player", player)::findInBackground);
        assertTrue(found.message(), found.isSuccessful());
        return found.body();
    }

    @Test
    public void savesQueriesIncrementsAndDeletesAnObject() throws Exception {
        RalranoObject score = new RalranoObject("Score");
        score.put("player", "ann");
        score.put("points", 5);
        // await blocks until the server answers, so the query below can already see the saved row.
        assertTrue(await(score::saveInBackground).isSuccessful());
        // A second player's row shows that the where clause filters: only ann's row may come back.
        RalranoObject other = new RalranoObject("Score");
        other.put("player", "bob");
        assertTrue(await(other::saveInBackground).isSuccessful());

        List<RalranoObject> found = findByPlayer("ann");
        assertEquals(1, found.size());
        RalranoObject saved = found.get(0);
        // The queried object carries the same id the save gave the local one, so the increment
        // updates that row.
        assertEquals(score.getObjectId(), saved.getObjectId());
        saved.increment("points", 3);
        assertTrue(await(saved::saveInBackground).isSuccessful());
        // Worked: 5 was saved and 3 added, so the re-queried row holds 8.
        assertEquals(8, findByPlayer("ann").get(0).getInt("points"));

        assertTrue(await(saved::deleteInBackground).isSuccessful());
        // After the delete, the same query succeeds with an empty list.
        assertTrue(findByPlayer("ann").isEmpty());
    }

    /** An event whose name is an initialised field. */
    static class LevelUp extends RalranoEvent {
        /**
         * The field marked with EventName supplies the event name, here level_up, and FieldName
         * sends level under the key level.
         */
        @EventName
        String event = "level_up";
        @FieldName("level")
        int level = 3;
    }

    @Test
    public void anEventNamedByItsFieldIsSent() {
        // send returns its response directly, with no callback or await.
        RalranoResponse<Void> sent = new LevelUp().send();
        assertTrue(sent.message(), sent.isSuccessful());
    }

    @Test
    public void queryOfAMissingClassIsNotFound() throws Exception {
        RalranoResponse<List<RalranoObject>> response =
                await(new RalranoQuery("NoSuchClass")::findInBackground);
        assertFalse(response.isSuccessful());
        // A query on an unknown class fails with the NotFound status instead of returning an empty
        // list.
        assertEquals(HttpStatusCode.NotFound.code(), response.code());
    }

    @Test
    public void expiredTokenIsRefreshedOnA401() throws Exception {
        RalranoObject score = new RalranoObject("Score");
        score.put("player", "cy");
        assertTrue(await(score::saveInBackground).isSuccessful());
        // Read after a successful save, so this is the token in use before expiry.
        String oldToken = RalranoUser.getCurrentLoginData().getAccessToken();

        // With false, the count below must still succeed and end with a different access token,
        // meaning the rejected call led to a new token and a retry.
        SdkStandin.expireTokens(false);
        RalranoResponse<Integer> count = await(RalranoQuery.getQuery("Score")::countInBackground);

        assertTrue(count.message(), count.isSuccessful());
        assertNotEquals(oldToken, RalranoUser.getCurrentLoginData().getAccessToken());
    }

    @Test
    public void guestLogsInAgainWhenTheRefreshTokenIsRejected() throws Exception {
        String guest = RalranoUser.getCurrentUser().getUsername();
        // With true, the refresh is refused too. The call must still end in the class's own
        // NotFound rather than an authorisation error, and the current user must keep the username
        // captured above.
        SdkStandin.expireTokens(true);

        RalranoResponse<List<RalranoObject>> response =
                await(new RalranoQuery("NoSuchClass")::findInBackground);

        assertEquals(HttpStatusCode.NotFound.code(), response.code());
        assertEquals(guest, RalranoUser.getCurrentUser().getUsername());
    }
}
