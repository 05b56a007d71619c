package ir.elrelio.support;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import app.core.ApiRequest;
import standin.sdk.SdkStandin;
import standin.service.StandInServer;

/**
 * Starts the stand-in servers on free local ports and points the app's settings at them (the
 * service's starts afresh from its seed for each call); lets the app's background threads and main
 * looper run.
 */
public final class StandIns {

    private static String sdkUrl;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        String serviceUrl = StandInServer.start();
        System.setProperty("api.base_url", serviceUrl);
        System.setProperty("api.sign_key", "local-sign-key");
        ApiRequest.baseUrl = serviceUrl;
        if (sdkUrl == null) {
            sdkUrl = SdkStandin.start();
            System.setProperty("ralrano.rest.address", sdkUrl);
            System.setProperty("ralrano.storage.address", sdkUrl + "storage/");
        }
    }

    /** Runs the main looper while background work goes on, for about half a second. */
    public static void settle() throws Exception {
        settle(null);
    }

    /** Runs the main looper until the condition holds (or about five seconds pass). */
    public static boolean settle(Callable<Boolean> until) throws Exception {
        // Ten rounds of 50 ms give about half a second without a condition; a hundred give about
        // five seconds with one.
        for (int i = 0; i < (until == null ? 10 : 100); i++) {
            ShadowLooper.idleMainLooper();
            if (until != null && until.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        // Without a condition, running out of time is the expected end, so it reports true.
        return until == null;
    }
}
