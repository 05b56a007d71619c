/*
 * Finishes a download notification. update() starts a new thread that copies the URL's content
 * into a file in the store's cache directory. It then posts the outcome back to the main thread,
 * where the notification switches either to completed with the file path or to failed. Each call
 * starts its own thread and handler.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.URL;

/**
 * Downloads the notification's URL into the app's folder (StorageHandler.getCacheDirectory) on a
 * background thread, then turns the notification into "completed" (opening the file) or "failed".
 */
public class NotificationUpdater {
    private final DownloadNotification notification;
    private final String url;

    public NotificationUpdater(DownloadNotification notification, String url) {
        this.notification = notification;
        this.url = url;
    }

    public void update() {
        // The handler is bound to the main looper, so the notification is only touched on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name comes from the URL, so downloading the same URL again writes
                    // to the same file.
                    final File file = new File(AppGlobals.store.getCacheDirectory(), MediaUtils.getFileName(url));
                    FileUtils.copyURLToFile(new URL(url), file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notification.showCompleted(file.getPath());
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a malformed URL or an I/O error, is logged and ends
                    // in showFailed.
                    Logger.logError("NotificationUpdater", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notification.showFailed();
                        }
                    });
                }
            }
        }).start();
    }
}
