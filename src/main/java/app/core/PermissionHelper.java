/*
 * Static helpers for Android runtime permissions, plus a shortcut to the app's system settings
 * page. The check methods compare ContextCompat.checkSelfPermission against PERMISSION_GRANTED.
 * requestPermissions asks only for the permissions that are still missing.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {


    /**
     * Builds a package: URI from the context's own package name, so the settings screen opens on
     * this app's details.
     */
    public static void openAppSettings(Context context){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);

    }

    /**
     * Returns true only when every named permission is already granted. Otherwise it asks only for
     * the missing ones and returns false at once. The user's answer arrives later in the
     * activity's onRequestPermissionsResult under requestCode. An empty argument list returns
     * true.
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String...permissions) {
        List<String> permissionsRequired = new ArrayList<String>();
        for(String permission: permissions) {
            if(!hasPermission(activity, permission)) {
                permissionsRequired.add(permission);
            }
        }
        if(!permissionsRequired.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    permissionsRequired.toArray(new String[permissionsRequired.size()]),
                    requestCode);
            return false;
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. With no arguments it returns true.
     */
    public static boolean hasAllPermissions(Context context, String...permissions) {
        for(String permission: permissions) {
            if(!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
