/*
 * Shared string constants: the HTTP header names for credentials and service ids, the base
 * addresses for the production and development REST and WebSocket endpoints, and plain-text tags
 * that name logging categories.
 */
package com.ralrano.java.internal;

public final class Constants {
    /**
     * Every header name except CLOUDCODE_ID_STRING shares the same X- prefix.
     */
    public final static String AUTHENTICATION_ID_STRING = "X-Ralrano-Authentication-Id";
    public final static String AUTHENTICATION_KEY_STRING = "X-Ralrano-Authentication-Key";
    public static final String CLOUDCODE_ID_STRING = "Cloudcode-Id";
    public static final String CONNECTIVITY_ID_STRING = "X-Ralrano-Connectivity-Key";
    public static final String DATABASE_ID_STRING = "X-Ralrano-Object-Storage-Id";
    public static final String FILESTORAGE_ID_STRING = "X-Ralrano-Storage-Id";
    /**
     * The REST bases end with '/', so a path appended by RestUtil.buildRetrofit follows directly
     * after it.
     */
    public static final String RestProduction = "https://api.ralrano.com/";
    public static final String RestDev = "https://api.dev.ralrano.com/";
    /**
     * The production connectivity address uses secure wss, while the development one uses plain
     * ws.
     */
    public static final String ConnectivityProdction = "wss://ws.ralrano.com/connectivity/ws";
    public static final String ConnectivityDev = "ws://ws.dev.ralrano.com/connectivity/ws";
    public static final String GAME_ID_STRING = "X-Ralrano-Game-Id";

    public static final String TAG_CONNECTIVITY_NETWORK = "Connectivity networking";
    public static final String TAG_LIFECYCLE = "Life cycle";
    public static final String TAG_CONNECTIVITY_LIFECYCLE = "Connectivity life cycle";
    public static final String TAG_REALTIME_NETWORK = "Realtime networking";
    public static final String TAG_SOCKET_LIFECYCLE = "Socket life cycle";
    public static final String TAG_REALTIME_LIFECYCLE = "Realtime life cycle";
    public static final String TAG_HEARTBEAT = "Heartbeat";
    public static final String TAG_IAP = "Iap";
    public static final String TAG_GOOGLE_LOGIN = "google login";
}
