/*
 * Process-wide static state read and written across the app: screen sizes, scale factors, the
 * storage handler and the API session. runInBackground starts one new max-priority thread per task
 * and never joins or pools them.
 */
package app.core;

public class AppGlobals {

    public static float ratio;
    public static StorageHandler store;
    public static ApiClient session;
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;
    public static float scale;

    public static float density;

    public static void runInBackground(BackgroundTask task) {
        Thread backgroundTask = new Thread(task);
        backgroundTask.setPriority(Thread.MAX_PRIORITY);
        backgroundTask.start();

    }
}
