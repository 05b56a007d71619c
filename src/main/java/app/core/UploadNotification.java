/*
 * Shows an upload as a system notification and later marks it finished, either with a fixed text
 * or with caller-supplied expandable text. It takes its id from
 * DownloadNotification.instanceCount, so upload and download ids come from one sequence. The
 * builder is built once in the constructor, and each method changes it and posts it again through
 * FragmentNavigator under that id.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import ir.ui.FragmentNavigator;

public class UploadNotification {

    private Context context;
    private int notificationId;
    private Notification.Builder builder;


    public UploadNotification(Context context, Bitmap thumbnail) {

        // Sharing the download counter keeps ids distinct across both classes. A download created
        // first gets 1, and an upload created next gets 2.
        DownloadNotification.instanceCount++;
        notificationId = DownloadNotification.instanceCount;
        this.context = context;
        // Indeterminate progress, so the 100/25 values are not shown. The upload icon marks it
        // until a completion method replaces it.
        this.builder = new Notification.Builder(context)
                .setAutoCancel(false)
                .setProgress(100, 25, true)
                .setSmallIcon(android.R.drawable.stat_sys_upload);
        if (thumbnail != null) {
            builder.setLargeIcon(thumbnail);

        }


    }

    public void start() {
        FragmentNavigator.showNotification(context, builder, notificationId);
    }


    /**
     * The text goes into a BigTextStyle so it can expand beyond one line. Unlike showCompleted,
     * this leaves auto-cancel false.
     */
    public void showCompletedWithText(String text) {
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(text);
        // The intent has no action or data, and only FLAG_ACTIVITY_CLEAR_TOP is added.
        Intent intentAction = new Intent();
        intentAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentAction, 0);

        builder.setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentIntent(pIntent)
                .setStyle(bigTextStyle)
                .setOngoing(false);

        FragmentNavigator.showNotification(context, builder, notificationId);
    }

    public void showCompleted() {
       Intent intentAction = new Intent();
        intentAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentAction, 0);


        // Progress (0, 0, false) removes the bar, and auto-cancel dismisses the notification when
        // it is tapped.
        builder.setContentText("Uploading Success")
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(pIntent);

        FragmentNavigator.showNotification(context, builder, notificationId);

    }

}
