/*
 * Sends error and warning messages to the Android log, expanding a throwable into its class name
 * and messages.
 */
package app.core;

import android.util.Log;

public class Logger {
    public static void logError(String tag, Object description) {
        // A Throwable is rewritten as one line of text and passed back through logError, which
        // then takes the plain path below.
        if (description instanceof Throwable) {
            String errortype = description.getClass().getName();
            logError(tag, errortype + "     :   Message : " + ((Throwable) description).getMessage() + "      :  LocalizedMessage :  " +
                    ((Throwable) description).getLocalizedMessage());
            return;
        }
        Log.e(tag, description + " ");

    }

    public static void logWarning(String tag, String message) {

        Log.w(tag, message + " ");
    }

    public static void logException(String tag, String methodTAg, Exception exception) {
        Log.e("tag:" + tag, "methodTag : " + methodTAg + "  :  UnHandled Error : " + exception.getClass().getName() + "    message:    " + exception.getMessage());
    }
}
