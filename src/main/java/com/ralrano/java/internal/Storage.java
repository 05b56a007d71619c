/*
 * Defines a key-value string store with two backings. One is a properties file that is loaded
 * lazily and written only on persist; the other is Android shared preferences, written through on
 * every change. Callers of the file backing must call persist to keep changes, while the
 * preferences backing needs no such call.
 */
package com.ralrano.java.internal;

import android.content.Context;

import java.util.Properties;

/**
 * An interface representing a storage space.
 *
 */
public interface Storage {

    void clear();
    String get(String key);
    void persist();
    void put(String key, String value);
    boolean remove(String key);


    /**
     * A {@link Storage} implementation backed by a properties file.
     *
     */
    class FileStorage implements Storage {

        private final String path;
        /**
         * Null until the first read or write loads the file; every method except persist loads it
         * on demand.
         */
        private Properties properties;


        public FileStorage(String path) {
            this.path = path;
        }


        @Override
        public void clear() {
            if (properties == null) {
                restore();
            }
            properties.clear();
        }


        @Override
        public String get(String key) {
            if (properties == null) {
                restore();
            }
            return properties.getProperty(key);
        }


        @Override
        public void persist() {
            // Nothing has been loaded, so nothing has changed and no file is written.
            if (properties == null) {
                return;
            }
            StringValidator.saveProperties(path, properties);
        }


        @Override
        public void put(String key, String value) {
            if (properties == null) {
                restore();
            }
            properties.setProperty(key, value);
        }


        @Override
        public boolean remove(String key) {
            if (properties == null) {
                restore();
            }
            // Returns true only when the key had a value.
            return properties.remove(key) != null;
        }


        /**
         * Replaces the in-memory properties with the file's contents, dropping any changes not yet
         * persisted.
         */
        public void restore() {
            properties = StringValidator.loadProperties(path);
        }
    }


    /**
     * Every call reopens the "ralrano" preferences. Writes go through apply(), so persist has
     * nothing to flush.
     */
    class SharedPreferencesStorage implements Storage{

        public static final String PREFERENCE_TAG = "ralrano";
        private android.content.Context context;

        public SharedPreferencesStorage(Context context){
            this.context = context;
        }

        @Override
        public void clear() {
            // Empties the whole "ralrano" preference file, not just keys written through this
            // object.
            context.getSharedPreferences(PREFERENCE_TAG, Context.MODE_PRIVATE).edit().clear().apply();
        }

        @Override
        public String get(String key) {
            return context.getSharedPreferences(PREFERENCE_TAG, Context.MODE_PRIVATE).getString(key, null);
        }

        @Override
        public void persist() {

        }

        @Override
        public void put(String key, String value) {
            context.getSharedPreferences(PREFERENCE_TAG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }

        @Override
        public boolean remove(String key) {
            context.getSharedPreferences(PREFERENCE_TAG, Context.MODE_PRIVATE).edit().remove(key).apply();
            // Always reports true, whether or not the key existed.
            return true;
        }
    }
}
