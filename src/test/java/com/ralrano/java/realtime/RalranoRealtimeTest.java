/*
 * Exercises the realtime client end to end against servers started in setup. Two users are
 * registered: the first connects through the SDK's singleton realtime API and the second through a
 * separate connectivity API built here. Setup runs once and keeps its connections in static
 * fields, so all tests share them, and each test expects the second user to be the logged-in one
 * when it starts. Listener interfaces are implemented by recording proxies whose calls collect in
 * thread-safe lists, and awaitCall polls those lists through StandIns.settle until the wanted
 * callback shows up.
 */
package com.ralrano.java.realtime;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.internal.KeyConfiguration;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.internal.RalranoUser;
import com.ralrano.java.realtime.android.AndroidPlatform;
import com.ralrano.java.realtime.android.RalranoConnectivityAndroidApi;
import com.ralrano.java.realtime.android.RalranoMatchAndroidApi;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.ralrano.java.realtime.android.RalranoRealtimeMatchAndroidApi;
import com.ralrano.java.realtime.core.listeners.ChatListener;
import com.ralrano.java.realtime.core.listeners.MatchListener;
import com.ralrano.java.realtime.core.listeners.MatchmakingListener;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeReadyMessage;
import com.ralrano.java.realtime.core.models.connectivity.chat.SimpleChatMessage;
import com.ralrano.java.realtime.core.models.connectivity.matchmaking.MatchFoundMessage;
import com.ralrano.java.realtime.core.models.realtime.match.MatchEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ir.elrelio.AppTestRunner;
import ir.elrelio.support.StandIns;
import standin.realtime.RealtimeStandIn;
import standin.sdk.SdkStandin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Two users on the realtime stand-in: ann through the SDK's realtime entry point, bob through a
 * second connectivity API of his own (the SDK holds one login and one connectivity API).
 */
@RunWith(AppTestRunner.class)
public class RalranoRealtimeTest {

    /**
     * Static because JUnit builds a new instance for each test; a non-null value marks setup as
     * done.
     */
    private static RalranoConnectivityAndroidApi bob;
    private static String annId;
    private static String bobId;

    /** Records each listener call as {method name, argument}. */
    private static <T> T recorder(Class<T> type, final List<Object[]> calls) {
        // Every method of the proxy records its name and first argument and returns null, so it
        // fits only listener methods that take at least one argument and return void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args[0]});
                    return null;
                }));
    }

    private static Object awaitCall(final List<Object[]> calls, final String name) throws Exception {
        // A one-element array, because the lambda may capture only effectively final locals; each
        // scan overwrites it, so the last matching call wins.
        final Object[] found = new Object[1];
        StandIns.settle(() -> {
            for (Object[] call : calls) if (call[0].equals(name)) found[0] = call[1];
            return found[0] != null;
        });
        // Fails with a message such as "onChatMessage not called" when settle ends without a
        // matching call.
        assertNotNull(name + " not called", found[0]);
        return found[0];
    }

    private static void login(String name) {
        assertTrue(RalranoUser.login(name, "secret").isSuccessful());
    }

    @Before
    public void connectAnnAndBob() throws Exception {
        if (bob != null) return;
        // The SDK server starts first because its URL is passed both to the realtime server and to
        // RalranoClient.init.
        final String rest = SdkStandin.start();
        final KeyConfiguration keys = new KeyConfiguration.Builder()
                .setAuth(SdkStandin.AUTH_ID, SdkStandin.AUTH_KEY).setConnectivityId("standin-connectivity").build();
        RalranoClient.init(keys, rest, RealtimeStandIn.start(rest, SdkStandin.AUTH_ID), RuntimeEnvironment.getApplication());
        for (String name : new String[]{"ann", "bob"}) {
            assertTrue(new RalranoUser.Builder().setUsername(name).setPassword("secret").build().register().isSuccessful());
        }
        // Order matters here: connect uses the current login, so the first user connects before
        // the second logs in, and the second user stays logged in afterwards.
        login("ann");
        annId = RalranoRealtimeAndroidApi.getInstance().connect().body().getUserId();
        login("bob");
        bob = connectivityApi();
        bobId = bob.connect().body().getUserId();
    }

    /** A second connectivity API, as bob's. */
    private static RalranoConnectivityAndroidApi connectivityApi() {
        // With empty match hooks, a found or ready match creates no match API for this client; the
        // connectivity id repeats the one given in the key configuration.
        return new RalranoConnectivityAndroidApi(new AndroidPlatform()) {
            @Override
            protected void generateRealtimeMatch(ChallengeReadyMessage challengeReady) {
            }

            @Override
            protected void generateRealtimeMatch(MatchFoundMessage matchFound) {
            }

            @Override
            protected String getConnectivityId() {
                return "standin-connectivity";
            }
        };
    }

    @Test
    public void aFailedConnectLeavesTheApiNotConnected() {
        final RalranoConnectivityAndroidApi carol = connectivityApi();
        // Logging out first leaves connect without an access token, so it throws
        // IllegalStateException.
        RalranoUser.logout();
        try {
            carol.connect();
            fail("connected with nobody logged in");
        } catch (IllegalStateException expected) {
            // no access token
        } finally {
            // Restores the second user's login, which the other tests rely on, whether or not
            // connect threw.
            login("bob");
        }

        // After a connect that threw, sending and disconnecting both return the
        // WebSocketNotConnected code rather than throwing.
        assertEquals(HttpStatusCode.WebSocketNotConnected.code(), carol.sendChatToUser(annId, "hi").code());
        assertEquals(HttpStatusCode.WebSocketNotConnected.code(), carol.disconnect().code());
    }

    @Test
    public void chatMessageReachesTheOtherUser() throws Exception {
        final List<Object[]> annCalls = new CopyOnWriteArrayList<>();
        RalranoRealtimeAndroidApi.getInstance().setChatListener(recorder(ChatListener.class, annCalls));

        assertTrue(bob.sendChatToUser(annId, "hello ann").isSuccessful());

        final SimpleChatMessage chat = (SimpleChatMessage) awaitCall(annCalls, "onChatMessage");
        assertEquals("hello ann", chat.getMessage());
        assertEquals(bobId, chat.getSenderId());
    }

    /** Both users ask for a "duel"; returns what each was told: {ann's, bob's}. */
    private static MatchFoundMessage[] matchAnnAndBob() throws Exception {
        final List<Object[]> annCalls = new CopyOnWriteArrayList<>();
        final List<Object[]> bobCalls = new CopyOnWriteArrayList<>();
        // Both listeners are set before either request, so neither onMatchFound call can be
        // missed.
        RalranoRealtimeAndroidApi.getInstance().setMatchmakingListener(recorder(MatchmakingListener.class, annCalls));
        bob.setMatchmakingListener(recorder(MatchmakingListener.class, bobCalls));

        assertTrue(RalranoRealtimeAndroidApi.getInstance().requestMatchmaking("duel", 10, null).isSuccessful());
        assertTrue(bob.matchmakingRequest("duel", 12, null).isSuccessful());

        return new MatchFoundMessage[]{(MatchFoundMessage) awaitCall(annCalls, "onMatchFound"),
                (MatchFoundMessage) awaitCall(bobCalls, "onMatchFound")};
    }

    @Test
    public void twoMatchmakingRequestsMakeOneMatch() throws Exception {
        final MatchFoundMessage[] found = matchAnnAndBob();

        assertEquals(found[0].getMatchId(), found[1].getMatchId());
        assertEquals(2, found[0].getParticipants().size());
        // The SDK side also keeps a match API under the found match id.
        assertNotNull(RalranoRealtimeAndroidApi.getMatchApi(found[0].getMatchId()));
    }

    @Test
    public void matchEventReachesTheOtherParticipant() throws Exception {
        // Index 1 is the second user's message; its match id equals the first user's, as the
        // previous test checks.
        final MatchFoundMessage found = matchAnnAndBob()[1];
        // a later match must not take over the wrapper of this one
        assertNotEquals(found.getMatchId(), matchAnnAndBob()[1].getMatchId());
        final List<Object[]> annCalls = new CopyOnWriteArrayList<>();
        final RalranoRealtimeMatchAndroidApi annMatch = RalranoRealtimeAndroidApi.getMatchApi(found.getMatchId());
        annMatch.setMatchListener(recorder(MatchListener.class, annCalls));
        // Each match connect uses the current login, so the first user logs in for her own match
        // socket and the second user logs back in for his.
        login("ann");
        assertTrue(annMatch.connect().isSuccessful());
        login("bob");
        // Built by hand the way RalranoRealtimeMatchAndroidApi builds its delegate, because the
        // second user's connectivity API creates no match API.
        final RalranoMatchAndroidApi bobMatch = new RalranoMatchAndroidApi(found.getAddress(), found.getMatchId()) {
            {
                connectorClient.setPlatformAbstractionLayer(new AndroidPlatform());
            }

            @Override
            protected String getConnectivityId() {
                return "standin-connectivity";
            }
        };
        assertTrue(bobMatch.connect().isSuccessful());

        bobMatch.sendEvent("move", Collections.singletonMap("to", "e4"), true);

        final MatchEvent event = (MatchEvent) awaitCall(annCalls, "onMatchEvent");
        // The received event carries the sender's id, the event name as its raw message and the
        // data map sent with it.
        assertEquals(bobId, event.getUserId());
        assertEquals("move", event.getRawMessage());
        assertEquals("e4", event.getData().get("to"));
    }
}
