package com.ralrano.java.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrano.java.Timber;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

/**
 * Static SDK state. getConfig, getStorage and getCallbackExecutor return null until one of the
 * init overloads has run.
 */
public class RalranoClient {
    private static Gson gson;
    private static Configuration configuration;
    private static OkHttpClient httpClient;
    private static Storage storage;
    private static Executor callbackExecutor;
    private static boolean debugMode;
    private static LogLevel logLevel = LogLevel.Debug;
    public static final String VERSION = "0.6.7";

    /**
     * Sets the HTTP client used by the SDK.
     */
    public static void _setOkHttpClient(OkHttpClient client) {
        httpClient = client;
    }

    /**
     * Built lazily with the same RalranoUser adapter as RalranoAuth, so users stored in JSON use
     * one format.
     */
    static Gson getGson() {
        if (gson == null) {
            gson =
                    new GsonBuilder()
                            .registerTypeAdapter(RalranoUser.class, new RalranoAuth.RalranoUserAdapter())
                            .create();
        }
        return gson;
    }

    static OkHttpClient getHttpClient() {
        return httpClient;
    }

    static Storage getStorage() {
        return storage;
    }

    /**
     * Helper to get a direct executor.
     *
     * @return an executor that calls back on the calling thread.
     */
    static Executor directExecutor() {
        // Runs callbacks synchronously on whichever thread delivers the response.
        return new Executor() {
            @Override
            public void execute(Runnable command) {

                command.run();
            }
        };
    }

    private static Storage createDefaultStorage() {
        // Storage is kept per SDK version, e.g. <user.home>/.Ralrano/0.6.7/ralrano.storage, so
        // data written by another version is not read.
        File folder = new File(System.getProperty("user.home") + File.separator + ".Ralrano" + File.separator + VERSION + File.separator);
        if (!folder.exists()) {
            if (!folder.mkdirs())
                throw new IllegalStateException("couldn't create folder for file storage");
        }
        return new Storage.FileStorage(new File(folder, "ralrano.storage").getPath());
    }

    public static Executor getCallbackExecutor() {
        return callbackExecutor;
    }

    public static Configuration getConfig() {
        return configuration;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * init client with a direct executor and the java log-writer.
     *
     * @param settings the client settings
     * @param storage  the client cache storage, or null for the default file storage
     */
    public static void init(Configuration settings, Storage storage) {
        // A null storage falls back to the default file storage.
        init(settings, storage == null ? createDefaultStorage() : storage, directExecutor(), new Timber.JavaDebugTree());
    }

    /**
     * The logging tree is replaced first. Storage, configuration and executor are assigned before
     * the realtime API and the init hook run.
     */
    public static void init(Configuration configuration, Storage storage, Executor executor, Timber.Tree tree) {
        Timber.uprootAll();
        Timber.plant(tree);
        RalranoClient.storage = storage;
        RalranoClient.configuration = configuration;
        RalranoClient.callbackExecutor = executor;
        // An HTTP client set earlier through _setOkHttpClient is kept across re-initialisation.
        if (getHttpClient() == null) {
            _setOkHttpClient(RestUtil.configureHttpClient(new OkHttpClient.Builder()).build());
        }
        // Throws NullPointerException if the configuration is null.
        RalranoRealtimeAndroidApi.initialize(configuration.getKeyConf().connectivityId);
        ClientInitHook.onClientInit();
    }

    /**
     * Call this method with your Ralrano credentials.
     * after doing so, you can start using Ralrano.
     *
     * @param keyConfiguration the key configurations
     * @param context          the android context for accessing files for cache and http client
     */
    public static void init(KeyConfiguration keyConfiguration, Context context) {
        // The system properties "ralrano.rest.address" and "ralrano.socket.address" override the
        // default endpoints.
        init(keyConfiguration, System.getProperty("ralrano.rest.address", "https://api.ralrano.com/"),
                System.getProperty("ralrano.socket.address", "wss://ws.ralrano.com/connectivity/ws"), context);
    }

    /**
     * init client with the android log-writer and a main-thread callBackExecutor
     *
     * @param keyConfiguration the key configurations
     * @param restAddress      base url of api-end-points
     * @param baseSocketUrl    base url of socket end-point
     * @param context          the android context for accessing files for cache and http client
     */
    public static void init(KeyConfiguration keyConfiguration, String restAddress, String baseSocketUrl, Context context) {
        // On Android, cache data lives in SharedPreferences, and callbacks are posted to the main
        // thread.
        init(new Configuration(keyConfiguration, restAddress, baseSocketUrl),
                new Storage.SharedPreferencesStorage(context),
                mainThreadExecutor(),
                new Timber.AndroidDebugTree());
    }

    public static Executor mainThreadExecutor() {
        return new MainThreadExecutor();
    }

    /**
     * Asks the storage to persist its current contents.
     */
    public static void saveSdkData() {
        getStorage().persist();
    }

    public static void setDebugMode(boolean inDebugMode) {
        debugMode = inDebugMode;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /**
     * A configuration object for the client.
     */
    public static class Configuration {
        private KeyConfiguration keyConf;
        private String restAddress;
        private String connectivityAddress;

        Configuration(KeyConfiguration keyConf, String restAddress, String connectivityAddress) {
            this.keyConf = keyConf;
            this.restAddress = restAddress;
            this.connectivityAddress = connectivityAddress;
        }

        public String getConnectivityAddress() {
            return connectivityAddress;
        }

        public KeyConfiguration getKeyConf() {
            return keyConf;
        }

        public String getRestAddress() {
            return restAddress;
        }

    }

    /**
     * Posts each callback to the main looper, so it runs after the current main-thread work rather
     * than inline.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    }
}
