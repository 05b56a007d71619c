/*
 * Gathers what the app reports about the phone it runs on. Screen density and size are read once
 * from the Context's display metrics when the object is built. The Android version and hardware
 * names are read from Build on each call. getUserAgent passes the app version, the current default
 * locale and this object to SignatureGenerator to build the User-Agent string.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The phone the app runs on, as the service sees it: in the User-Agent and in configure calls.
 */
public class DeviceInfo {
    private static final String APP_VERSION = "10.1.0";
    private final String dpi;
    private final String resolution;

    /**
     * Metrics are captured only here, so a later rotation or display change is not reflected. A
     * densityDpi of 420 and a 1080 by 2280 screen give "420dpi" and "1080x2280".
     */
    public DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        dpi = metrics.densityDpi + "dpi";
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The default locale is read on every call, so a changed locale shows up in the next
     * User-Agent.
     */
    public String getUserAgent() {
        return SignatureGenerator.buildUserAgent(APP_VERSION, Locale.getDefault().toString(), this);
    }

    public String getAndroidApiVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    public String getDpi() {
        return dpi;
    }

    public String getResolution() {
        return resolution;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getCpu() {
        return Build.HARDWARE;
    }
}
