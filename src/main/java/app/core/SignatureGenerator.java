package app.core;

/**
 * Holds a static helper that assembles the client identification string from device properties.
 */
public class SignatureGenerator {
    /**
     * Key of the HMAC that signs request bodies (JsonUtils.generateSignedBody). Set by the app's
     * start; the system property api.sign_key gives its first value.
     */
    public static String signingKey = System.getProperty("api.sign_key");

    /**
     * Build a User-Agent string as close to the app's implementation as possible.
     *
     * @param appVersion   The app's version.
     * @param chosenLocale The locale (such as "en_US") that is used.
     * @param device       The device whose properties are put into the User-Agent.
     *                     <p>
     *                     ex: Instagram 10.1.0 Android (17/4.0.2; 240dpi; 480x800; HTC; HTC Desire; HTC_DesireC; qcom; en_US)
     */
    static public String buildUserAgent(final String appVersion, final String chosenLocale, final DeviceInfo device) {
        String androidManufacturer = device.getManufacturer();
        // Brand follows the manufacturer after a slash only when present. For example, "HTC" with
        // brand "htc" gives "HTC/htc".
        String manufacturerAndBrand = device.getBrand() != null
                ? androidManufacturer + "/" + device.getBrand()
                : androidManufacturer;

        // Null values from the device getters appear as the literal text "null" in the output.
        return String.format("Instagram %s Android (%s/%s; %s; %s; %s; %s; %s; %s; %s)",
                appVersion, device.getAndroidApiVersion(),
                device.getAndroidRelease(), device.getDpi(), device.getResolution(),
                manufacturerAndBrand, device.getModel(), device.getDevice(), device.getCpu(), chosenLocale);
    }
}
