/*
 * Runtime permission helpers. requestPermission returns true at once when the permission is
 * granted; otherwise it starts the system request and returns false, and the answer later reaches
 * the activity's onRequestPermissionsResult with request_id. hasPermission only checks.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean requestPermission(Activity p_activity, String permission, int request_id) {
        if (ContextCompat.checkSelfPermission(p_activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(p_activity, new String[]{permission}, request_id);
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
