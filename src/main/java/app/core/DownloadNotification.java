/*
 * Shows a download as a system notification and then switches it to a finished or failed state.
 * The constructor builds one Notification.Builder with an indeterminate bar. start posts it and
 * passes the file name to a NotificationUpdater. showCompleted and showFailed change that same
 * builder and post it again under the same notificationId. Ids come from the static instanceCount,
 * which UploadNotification also increments.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import ir.ui.FragmentNavigator;

public class DownloadNotification {


    private Context context;
    /**
     * Shared id counter: each new DownloadNotification or UploadNotification increments it and
     * takes the new value, so the first instance gets 1 and the next gets 2.
     */
    static int instanceCount = 0;
    private int notificationId;
    private Notification.Builder builder;
    private String fileName;


    public DownloadNotification(Context context, String fileName, Bitmap image) {

        instanceCount++;
        notificationId = instanceCount;
        this.context = context;
        this.fileName = fileName;
        // Because indeterminate is true, the 100 and 25 values are not shown, and the bar animates
        // until showCompleted or showFailed clears it.
        this.builder = new Notification.Builder(getContext())
                .setAutoCancel(false)
                .setProgress(100, 25, true)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        if (image != null) {
            builder.setLargeIcon(image);

        }


    }

    public void start() {
        FragmentNavigator.showNotification(context, builder, notificationId);

        //update progress
        NotificationUpdater nu = new NotificationUpdater(this, fileName);
        nu.update();
    }


    public void release() {
    }

    public void showCompleted(String fileName) {
        Intent intentAction = new Intent();
        intentAction.setAction(Intent.ACTION_VIEW);
        intentAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        File file = new File(fileName);
        if (fileName.endsWith("jpg") || fileName.endsWith(".JPG") || fileName.endsWith(".png") || fileName.endsWith(".jpeg") || fileName.endsWith(".JPEG")) {
            intentAction.setDataAndType(Uri.fromFile(file), "image/*");
        } else if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4")) {
            intentAction.setDataAndType(Uri.fromFile(file), "video/*");
        }
        PendingIntent pIntent = PendingIntent.getActivity(getContext(), 0, intentAction, 0);


        // setProgress(0, 0, false) removes the bar, and auto-cancel dismisses the notification
        // when its content intent is tapped.
        builder.setContentText("Downloading Success")
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        FragmentNavigator.showNotification(context, builder, notificationId);
    }

    public void showFailed() {
        builder.setContentText("Downloading Failed")
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(false);

        FragmentNavigator.showNotification(context, builder, notificationId);
    }

    public Context getContext() {
        return context;
    }

}
