/*
 * Shows a short toast for a string resource using the application context, so no Activity is
 * needed.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

import workout.fitness.training.abs.loseweight.CApplication;

public class ToastUtils {
    public static void showToast(@StringRes int res) {
        Toast.makeText(CApplication.getAppContext(), res, Toast.LENGTH_SHORT)
                .show();
    }
}
