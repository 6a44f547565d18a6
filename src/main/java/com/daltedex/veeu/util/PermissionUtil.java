/*
 * Checks and requests runtime permissions, and treats every permission as granted below Android M,
 * where no runtime request exists.
 */
package com.daltedex.veeu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, List<String> permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M nothing is requested, so no result callback follows.
            activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
        }
    }
}
