/*
 * Static helpers for hash codes, time-based ids and username checks.
 */
package ir.dalnera;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHasher {

    public static int hashOf(Object obj) {
        return obj.hashCode();
    }

    public static String uniqueId() {
        try {
            // The one-millisecond sleep keeps back-to-back calls from reading the same clock
            // value.
            Thread.sleep(1L);
        } catch (InterruptedException ex) {
        }
        return String.valueOf(System.currentTimeMillis());
    }

    public static boolean isValidUsernameChar(char c) {
        return isValidUsername(String.valueOf(c));
    }

    public static boolean isValidUsername(String username) {
        if (username == null || username.length() > 30) {
            return false;
        }
        // Accepts one or more letters of any script, digits, dots or underscores: "a.b_1" passes,
        // while "a-b" and "" fail.
        Matcher m = Pattern.compile("^[\\p{L}0-9._]+$").matcher(username);
        return m.matches();
    }
}
