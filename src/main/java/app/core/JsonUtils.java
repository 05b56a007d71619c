package app.core;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ir.b.UploadParams;

/**
 * JSON, signing, id and encoding helpers shared by the requests.
 */
public class JsonUtils {

    private static final Random random = new Random();

    /**
     * Builds an empty response of the given type and lets it parse the body.
     */
    public static <T extends ApiResponse> T fromJson(Class<T> type, String json) throws Exception {
        // Needs a public no-argument constructor on the type. Class.newInstance rethrows whatever
        // that constructor throws.
        T response = type.newInstance();
        response.parse(json);
        return response;
    }

    public static String toJson(Object value) throws JsonProcessingException {
        // Writes maps in their iteration order, so LinkedHashMap bodies keep their put order.
        return new ObjectMapper().writeValueAsString(value);
    }

    /**
     * The ids as the text of a JSON array, e.g. ["1","2"].
     */
    public static String toJsonArray(String[] values) throws JsonProcessingException {
        // A null array gives the JSON text null.
        return toJson(values == null ? null : Arrays.asList(values));
    }

    /**
     * The form fields that describe a video before its chunks are sent.
     */
    public static Map<String, Object> toParamMap(UploadParams params, FeedStoryType feedType) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("upload_id", params.getUploadId());
        map.put("media_type", 2);
        // Seconds become whole milliseconds, cut rather than rounded, so 12.3456 gives 12345.
        map.put("upload_media_duration_ms", (long) (params.getDuration() * 1000));
        map.put("upload_media_width", params.getWidth());
        map.put("upload_media_height", params.getHeight());
        // Only album and direct uploads add a flag. Every other type sends just the fields above.
        if (feedType == FeedStoryType.FEED_TIMELINE_ALBUM) {
            map.put("is_sidecar", 1);
        } else if (feedType == FeedStoryType.FEED_DIRECT) {
            map.put("direct_v2", 1);
        }
        return map;
    }

    /**
     * Form body "signed_body=&lt;hmac&gt;.&lt;json&gt;", the HMAC-SHA256 of the JSON under
     * SignatureGenerator.signingKey (an empty key when none is set).
     */
    public static String generateSignedBody(String json) throws UnsupportedEncodingException {
        byte[] key = (SignatureGenerator.signingKey == null ? "" : SignatureGenerator.signingKey).getBytes("UTF-8");
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // HMAC pads short keys with zero bytes, so one zero byte signs as the empty key would.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            // %064x keeps leading zeros, so the hex is always 64 characters.
            signature = String.format("%064x", new BigInteger(1, mac.doFinal(json.getBytes("UTF-8"))));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Only the JSON is URL-encoded, since the hex signature needs no escaping.
        return "signed_body=" + signature + "." + urlEncode(json);
    }

    public static String generateUuid(boolean dashes) {
        String uuid = UUID.randomUUID().toString();
        return dashes ? uuid : uuid.replace("-", "");
    }

    /**
     * The same seed always gives the same id.
     */
    public static String generateDeviceId(String seed) {
        try {
            // String.valueOf keeps a null seed from throwing. The result keeps the first 16 of the
            // MD5's 32 hex digits, so an id is "android-" plus 16 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(seed).getBytes("UTF-8"));
            return "android-" + String.format("%032x", new BigInteger(1, digest)).substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Offset of the default time zone from UTC, in seconds.
     */
    public static int getTimezoneOffset() {
        // Includes any daylight saving in effect now. For example, UTC+03:30 gives 12600.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static String join(String separator, String[] values) {
        StringBuilder builder = new StringBuilder();
        // An empty array gives an empty string, and null elements append as "null".
        for (int i = 0; i < values.length; i++) {
            if (i > 0) builder.append(separator);
            builder.append(values[i]);
        }
        return builder.toString();
    }

    public static String urlEncode(String value) throws UnsupportedEncodingException {
        // This is form encoding, so a space becomes + rather than %20.
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * A random number from min to max, both included.
     */
    public static Integer randomBetween(int min, int max) {
        // Needs min <= max, because nextInt throws IllegalArgumentException unless max - min + 1
        // is positive. For example, 3 to 5 gives 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    public static String encode(byte[] data) {
        // NO_WRAP leaves out line breaks. decode uses the same flag.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
