/*
 * Checks, explains and requests Android runtime permissions and reads grant results, mostly by
 * looping over the given permission names or result codes.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    private static final String tag = PermissionUtils.class.getSimpleName();

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // Null or empty input throws IllegalArgumentException instead of returning false.
        if (context == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException();
        }

        // Stops at the first permission that is not granted, so the result is true only when every
        // one is granted.
        for (String permission : permissions) {
            if (!isGranted(ContextCompat.checkSelfPermission(context, permission))) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String... permissions) {
        boolean shouldShow = false;
        // Becomes true as soon as any one permission calls for a rationale; an empty array gives
        // false.
        for (int i = 0; i < permissions.length; i++) {
            boolean temp = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, permissions[i]);
            if (temp) {
                shouldShow = true;
                break;
            }
        }
        return shouldShow;
    }

    /**
     * Asynchronous: the outcome arrives in the activity's onRequestPermissionsResult with this
     * requestCode.
     */
    public static void requestPermissions(@NonNull Activity activity, int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean allGranted(int[] grantResults) {
        // A null or empty result array counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(int permissionResult){
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }
}
