/*
 * Converts dp and sp values to pixels using the system display metrics. It also fills a
 * DisplayMetrics for the default display, reached through the SDK's application context.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.daltedex.veeu.VeeuSdk;

public final class DisplayUtils {

    public static int dpToPx(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(float dp) {
        // The argument is an sp value. scaledDensity includes the user's font scale, so the same
        // input grows when larger text is chosen.
        final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (dp * scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) VeeuSdk.getAppContext().getSystemService(
            Context.WINDOW_SERVICE);
        // With no window manager, the DisplayMetrics is returned unfilled, with its numeric fields
        // still at zero.
        if (metrics != null && wm != null) {
            final Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
        }
        return metrics;
    }
}
