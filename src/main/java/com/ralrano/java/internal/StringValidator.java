/*
 * Static helpers for null and empty checks, typed map lookups, and reading or writing a
 * java.util.Properties file. The two file helpers print any IOException and never rethrow it.
 */
package com.ralrano.java.internal;

import com.ralrano.java.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

class StringValidator {

    static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    static String requireConfigured(String name, String value) {
        if (isNullOrEmpty(value)) {
            // An empty string fails the same way as null, so a blank setting counts as never
            // configured.
            throw new IllegalStateException(String.format("%s has not been set. Seems you've forgotten to pass it in the initialization phase!", name));
        }
        return value;
    }

    static <T> T getMapValue(String key, Map map, Object defaultValue) {
        // Checks for the key, not the value, so a key mapped to null returns null instead of the
        // default. The cast is unchecked; a wrong type shows up as a ClassCastException where the
        // caller assigns the result.
        if (!map.containsKey(key)) {
            return (T) defaultValue;
        }
        return (T) map.get(key);
    }

    static Properties loadProperties(String filePath) {

        Properties properties = new Properties();
        InputStream input = null;
        File file;
        try {
            file = new File(filePath);
            // Creates an empty file when none exists, so a first run loads zero properties; parent
            // directories are not created.
            if (file.createNewFile()) {
                Timber.log(LogLevel.Verbose, filePath + "created");
            }
            input = new FileInputStream(file);
            properties.load(input);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    static void saveProperties(String filePath, Properties properties) {
        OutputStream output = null;
        try {
            output = new FileOutputStream(filePath);
            // Replaces the whole file; even with a null comment, store still writes its date
            // comment line before the entries.
            properties.store(output, null);
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
