/*
 * Keeps the app's local state in three places: small settings in a private SharedPreferences file
 * named by the app_name string, login sessions and per-account responses in a LoginDatabase, and
 * user lists and reels in a UserTable for the session's username. Settings written through
 * putValue are serialized to strings and read back with getValue, and each getter picks its own
 * default when nothing is stored. Database work locks the helper object and then opens it, runs
 * one call and closes it. The UserTable is created lazily and dropped by reload() when the
 * selected account changes.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import ir.a.Rating;

import ir.elrelio.R;
import ir.ui.FragmentNavigator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageHandler {

    private final String logTag = "StorageHandler";
    /**
     * The static helpers below open this same file by the same name.
     */
    private SharedPreferences preferences;
    private final LoginDatabase dbHelper;
    /**
     * Null until the first getCacheManager() call and again after reload(); the table it holds is
     * tied to the username at creation.
     */
    private ManagerHolder managerHolder;
    private Context context;
    /**
     * Cache for getPhotoQuality(); once set it is not read from preferences again by this
     * instance.
     */
    private Rating photoQuality;

    /**
     * Builds the UserTable for AppGlobals.session's username at the moment the holder is made.
     */
    private static class ManagerHolder {
        final UserTable manager;

        private ManagerHolder(Context context) {
            manager = UserTable.create(context, AppGlobals.session.getUsername());
        }
    }

    public StorageHandler(Context context) {
        preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        dbHelper = LoginDatabase.getInstance(context);
        this.context = context;
    }

    /**
     * getLastAppVersion reads this back and gives -1 if it was never saved.
     */
    public static void saveLastAppVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastAppV", MediaUtils.getVersionCode(context));
        editor.apply();
    }

    /**
     * getLanguage reads this back and gives 0 when nothing was saved.
     */
    public static void saveLanguage(Context context, int language) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("language", language);
        editor.apply();
    }

    /**
     * Every value, whether Boolean, Long or another type, is stored as a serialized string, so it
     * must be read through getValue. If serializing throws, the error is logged and nothing is
     * written.
     */
    private void putValue(String key, Object value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, MediaUtils.serialize(value));
            editor.apply();
        } catch (Exception ex) {
            Logger.logException(logTag, "1", ex);
        }
    }

    /**
     * Gives -1 both when no version was saved and when reading fails.
     */
    public static int getLastAppVersion(Context context) {
        try {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("lastAppV", -1);
        } catch (Exception ex) {
            Logger.logException("aaaaaaaaa", "2", ex);
        }

        return -1;
    }

    public static void saveLastAppVersionName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastAppVName", MediaUtils.getVersionName(context));
        editor.apply();
    }

    /**
     * Gives null when no name was saved or when reading fails.
     */
    public static String getLastAppVersionName(Context context) {
        try {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString("lastAppVName", null);
        } catch (Exception ex) {
            Logger.logException("aaaaaaaaannn", "2", ex);
        }

        return null;
    }

    public static int getLanguage(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("language", 0);
    }

    /**
     * Gives null when the key is absent or the string cannot be deserialized, and each getter
     * turns that null into its default.
     */
    private Object getValue(String key) {
        try {
            String s = preferences.getString(key, null);
            if (s == null) {
                return null;
            }

            return MediaUtils.deserialize(s);
        } catch (Exception ex) {
            Logger.logException(logTag, "2", ex);
            return null;
        }
    }

    /**
     * Reads the value as a serialized String, then decrypts it with the context. A missing key or
     * any failure, including a non-String value making the cast throw, gives null.
     */
    private Object getSecureValue(String key) {
        try {
            String s = (String) getValue(key);
            if (s == null) {
                return null;
            }

            return MediaUtils.decryptString(context, s);
        } catch (Exception ex) {
            Logger.logException(logTag, "11", ex);
            return null;
        }
    }

    /**
     * The holder is built on first use, and again after reload(), so the table follows the
     * session's username at that moment.
     */
    private UserTable getCacheManager() {
        if (managerHolder == null) {
            managerHolder = new ManagerHolder(context);
        }

        return managerHolder.manager;
    }

    /**
     * Gives null when there is no record for the name or the query throws; hasAccount depends on
     * that null.
     */
    public SessionCookies getSession(String userName) {
        SessionCookies login = null;
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                login = dbHelper.getLoginRecord(userName);
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "13", ex);
        }
        return login;
    }

    public boolean hasAccount(String userName) {
        return getSession(userName) != null;
    }

    /**
     * Gives an empty list, not null, if the query throws.
     */
    public ArrayList<DirectUser> getAccounts() {
        ArrayList<DirectUser> users = new ArrayList<>();
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                users = dbHelper.getAllUsers();
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "11", ex);
        }
        return users;
    }

    /**
     * On error the list stays empty; finally closes the table whether or not the query succeeded.
     */
    public ArrayList<DirectUser> getFirstTabUsers(int count) {
        ArrayList<DirectUser> items = new ArrayList<>();
        synchronized (getCacheManager()) {
            try {
                getCacheManager().open();
                items = getCacheManager().getFollowingNotFollowers(count);
            } catch (Exception ex) {
                Log.e(logTag, ex.getMessage());
            } finally {
                getCacheManager().close();
            }
        }
        return items;
    }

    /**
     * Stores the cookies with the current time in milliseconds.
     */
    public void saveSession(SessionCookies entry) {
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                dbHelper.insertLogin(entry.getUsername(), entry.getCookies(), System.currentTimeMillis());
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "14", ex);
        }
    }

    /**
     * updateLogin takes the username and then four optional values; each save method fills only
     * its own slot and passes null in the others, here the StatusResponse in the last slot.
     */
    public synchronized void saveReelsTray(String username, StatusResponse entry) {
        synchronized (dbHelper) {
            try {
                dbHelper.open();
                dbHelper.updateLogin(username, null, null, null, entry);
                dbHelper.close();
            } catch (Exception ex) {
                Logger.logException(logTag, "6", ex);
            } finally {
                dbHelper.close();
            }
        }
    }

    /**
     * The TextResponse goes in updateLogin's fourth slot.
     */
    public synchronized void saveTextResponse(String username, TextResponse entry) {
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                dbHelper.updateLogin(username, null, null, entry, null);
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "5", ex);
        }
    }

    /**
     * The DirectUser goes in updateLogin's third slot.
     */
    public void putUser(String userName, DirectUser user) {
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                dbHelper.updateLogin(userName, null, user, null, null);
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "12", ex);
        }
    }

    /**
     * Only the reel argument is given to saveUser; the picture and flag arguments are null.
     */
    public synchronized void saveStoryReel(String userName, String photoName, StoryTray data) {
        synchronized (getCacheManager()) {
            try {
                getCacheManager().open();
                getCacheManager().saveUser(userName, photoName, null, data, null, null, null);
            } catch (Exception ex) {
                Log.e(logTag, ex.getMessage());
            } finally {
                getCacheManager().close();
            }
        }
    }

    /**
     * The reel argument is null here, so saveUser gets only the file name, hashtags and the three
     * flags.
     */
    public void updateSettings(String userName, String fileName, String hashTags, Boolean isResKey, Boolean isSuccess, Boolean hide) {
        try {
            synchronized (getCacheManager()) {
                getCacheManager().open();
                getCacheManager().saveUser(userName, fileName, hashTags, null, isResKey, isSuccess, hide);
                getCacheManager().close();
            }
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
        }
    }

    /**
     * When MediaUtils.isAvailable() is false nothing is stored and the ad activity is launched
     * instead. Returns true only when the value was handed to putValue.
     */
    public boolean setGhostMode(boolean value) {
        boolean isAvailable = MediaUtils.isAvailable();
        if (!isAvailable) {
            FragmentNavigator.launchAdActivity(context);
            return false;
        }

        putValue(context.getString(R.string.file_ghost_actived), value);
        return true;
    }

    /**
     * Unlike most readers here it catches nothing, so the declared exceptions and any database
     * error reach the caller.
     */
    public SessionCookies getLastEntry() throws IOException, ClassNotFoundException {
        SessionCookies entry;
        synchronized (dbHelper){
            dbHelper.open();
            entry = dbHelper.getLatestLogin();
            dbHelper.close();
        }
        return entry;
    }

    public DirectUser getUser(String userName) {
        DirectUser result = null;
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                result = dbHelper.getUserProfile(userName);
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "10", ex);
        }
        return result;
    }

    public ArrayList<DirectUser> getSecondTabUsers(int index) {
        ArrayList<DirectUser> pages = new ArrayList<>();
        synchronized (getCacheManager()) {
            try {
                getCacheManager().open();
                pages = getCacheManager().getFollowersNotFollowing(index);
            } catch (Exception ex) {
                Log.e(logTag, ex.getMessage());
            } finally {
                getCacheManager().close();
            }
        }
        return pages;
    }

    public void setStoragePermissionNeverAskAgain(boolean value) {
        putValue(context.getString(R.string.storage_permission_never_ask_again), value);
    }

    public synchronized TextResponse getTextResponse(String userName) {
        TextResponse entry = null;
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                entry = dbHelper.getTextResponse(userName);
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "3", ex);
        }
        return entry;
    }

    /**
     * The next cache call then builds a UserTable for whatever username the session holds at that
     * point.
     */
    public void reload() {
        managerHolder = null;
    }

    public void setSlideShown(boolean value) {
        putValue(context.getString(R.string.t_show_slide_e), true);
    }

    /**
     * Opens the table only to ask for its database file, then closes it.
     */
    public File getCacheFile() {
        File file;
        synchronized (getCacheManager()) {
            getCacheManager().open();
            file = getCacheManager().getDatabaseFile(context);
            getCacheManager().close();
        }
        return file;
    }

    public void markAdsShown(boolean value) {
        putValue("h_a_s", true);
    }

    /**
     * Returns deleteLogin's result, and any exception is not caught.
     */
    public boolean removeAccount(String name) {
        synchronized (dbHelper) {
            dbHelper.open();
            boolean result = dbHelper.deleteLogin(name);
            dbHelper.close();
            return result;
        }
    }

    /**
     * Gives 0 when the count throws; finally still closes the table after the return inside try.
     */
    public long getFirstTabCount() {
        synchronized (getCacheManager()) {
            try {
                getCacheManager().open();
                return getCacheManager().countFollowingNotFollowers();
            } catch (Exception ex) {
                Log.e(logTag, ex.getMessage());
            } finally {
                getCacheManager().close();
            }
        }
        return 0;
    }

    /**
     * A name equal to the cache database file's name, ignoring case, deletes that file under the
     * table's lock. Any other name is resolved in the same directory and deleted without the lock.
     * In both cases the result is only logged.
     */
    public synchronized void deleteFile(String path) {
        File file = getCacheFile();
        if (path.equalsIgnoreCase(file.getName())) {
            synchronized (getCacheManager()) {
                boolean result = file.delete();
                Logger.logWarning("Delete", file.getPath() + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + result);
            }
        } else {
            file = new File(file.getParent() + File.separator + path);
            boolean result = file.delete();

            Logger.logWarning("Delete", file.getPath() + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + result);
        }
    }

    public void setCanShowLanguage(boolean value) {
        putValue(context.getString(R.string.t_can_show_lang), true);
    }

    public long getSecondTabCount() {
        synchronized (getCacheManager()) {
            try {
                getCacheManager().open();
                return getCacheManager().countFollowersNotFollowing();
            } catch (Exception ex) {
                Log.e(logTag, ex.getMessage());
            } finally {
                getCacheManager().close();
            }
        }
        return 0;
    }

    public synchronized StatusResponse getStatusResponse(String userName) {
        StatusResponse entry = null;
        try {
            synchronized (dbHelper) {
                dbHelper.open();
                entry = dbHelper.getStatusResponse(userName);
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "4", ex);
        }
        return entry;
    }

    public String getCacheDirectory() {
        return MediaUtils.getDcimPath() + File.separator + "Elrelio";
    }

    /**
     * Drops the cached table first, then writes the current time into updateLogin's second slot
     * for that user.
     */
    public void setSelectedUsername(String userName) {
        reload();

        try {
            synchronized (dbHelper) {
                dbHelper.open();
                dbHelper.updateLogin(userName, System.currentTimeMillis(), null, null, null);
                dbHelper.close();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, "15", ex);
        }
    }

    /**
     * Gives null when the lookup throws.
     */
    public StoryTray getStoryReel(String photoName) {
        synchronized (getCacheManager()) {
            try {
                getCacheManager().open();
                return getCacheManager().getReel(photoName);
            } catch (Exception ex) {
                Logger.logException(logTag, "7", ex);
            } finally {
                getCacheManager().close();
            }
            return null;
        }
    }

    /**
     * Uses external storage when MediaUtils.ensureStorage allows it and the app's internal files
     * directory otherwise, with the same two-level folder under each. The folder is created if
     * missing, and the path is returned whatever createDirs does.
     */
    public String getStoragePath() {
        String folder = "Elrelio" + File.separator + "cache";
        String path;
        if (MediaUtils.ensureStorage(context)) {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + folder;
        } else {
            path = context.getFilesDir().getPath() + File.separator + folder;
        }

        File file = new File(path);

        if (!file.exists()) {
            MediaUtils.createDirs(file);
        }

        return path;
    }

    public File getStorageDir() {
        return new File(getStoragePath());
    }

    /**
     * The key is the prefix followed by the username, so each account has its own entry. The time
     * is a Long in milliseconds, which getDetupTime casts back.
     */
    public void saveDetupTime(String username) {
        putValue("indetup" + username, System.currentTimeMillis());
    }

    /**
     * Falls back to Rating.NORMAL when nothing is stored or reading fails, and keeps the answer in
     * the field.
     */
    public Rating getPhotoQuality() {
        if (photoQuality != null) {
            return photoQuality;
        }

        photoQuality = (Rating) getValue(context.getString(R.string.file_photo_quality));
        if (photoQuality == null) {
            photoQuality = Rating.NORMAL;
        }

        return photoQuality;
    }

    public Long getDetupTime(String username) {
        return (Long) getValue("indetup" + username);
    }

    /**
     * Gives false whenever MediaUtils.isAvailable() is false, whatever is stored, and also when
     * nothing is stored.
     */
    public boolean isGhostMode() {
        boolean isAvailable = MediaUtils.isAvailable();
        if (!isAvailable) {
            return false;
        }

        Boolean result = (Boolean) getValue(context.getString(R.string.file_ghost_actived));
        if (result == null) {
            return false;
        }

        return result;
    }

    public boolean isStorageDenied() {
        Boolean result = (Boolean) getValue(context.getString(R.string.storage_permission_never_ask_again));
        if (result == null) {
            return false;
        }

        return result;
    }

    /**
     * The decrypted value is cast to Long; the result is null when the key is unset or decryption
     * fails.
     */
    public Long getExpiredTime() {
        return (Long) getSecureValue(context.getString(R.string.expired_time));
    }

    /**
     * setSlideShown stores true under this key, after which this returns false; with nothing
     * stored it returns true.
     */
    public boolean shouldShowSlide() {
        Boolean result = (Boolean) getValue(context.getString(R.string.t_show_slide_e));
        if (result == null) {
            return true;
        }

        return !result;
    }

    /**
     * markAdsShown stores true under this key, after which this returns false; with nothing stored
     * it returns true.
     */
    public boolean shouldShowAds() {
        Boolean result = (Boolean) getValue("h_a_s");
        if (result == null) {
            return true;
        }

        return !result;
    }

    /**
     * setCanShowLanguage stores true under this key, after which this returns false; with nothing
     * stored it returns true.
     */
    public boolean shouldShowLang() {
        {
            Boolean result = (Boolean) getValue(context.getString(R.string.t_can_show_lang));
            if (result == null) {
                return true;
            }

            return !result;
        }
    }
}
