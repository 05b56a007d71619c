/*
 * An abstract base that, when constructed, installs an AndroidPlatform as the platform layer of
 * the inherited connector client.
 */
package com.ralrano.java.realtime.android;

import com.ralrano.java.realtime.core.RalranoConnectivityMethods;

public abstract class RalranoConnectivityAndroidApi extends RalranoConnectivityMethods {

    protected RalranoConnectivityAndroidApi(AndroidPlatform platform) {
        connectorClient.setPlatformAbstractionLayer(platform);
    }
}
