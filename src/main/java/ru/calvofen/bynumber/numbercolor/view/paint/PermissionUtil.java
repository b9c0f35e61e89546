/*
 * Checks runtime permissions, and holds a completion callback interface with an empty
 * implementation.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtil {

    /**
     * Before Android M, permissions are granted at install time, so the method returns true. Each
     * permission must pass the runtime check and, when it maps to an app op, get MODE_ALLOWED from
     * noteProxyOp. The first failure returns false, and an empty list returns true.
     */
    public static boolean hasPermissions(Context context, @NonNull String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            } else {
                String op = AppOpsManagerCompat.permissionToOp(permission);
                if (op != null && !TextUtils.isEmpty(op) && AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) != AppOpsManagerCompat.MODE_ALLOWED) {
                    return false;
                }
            }
        }
        return true;
    }

    public interface Action {
        void onComplete();
    }

    public static class EmptyAction implements Action {
        @Override
        public void onComplete() {}
    }

}
