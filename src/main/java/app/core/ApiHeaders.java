/*
 * Shared default locale tag, "en-US", as a mutable public static.
 */
package app.core;

public class ApiHeaders {
    public static String defaultLocale = "en-US";
}
