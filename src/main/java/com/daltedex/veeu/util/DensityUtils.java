/*
 * Converts dp to pixels using the display density, and reads the platform's status bar height
 * dimension.
 */
package com.daltedex.veeu.util;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * @return the status bar height, or defaultHeight when the system gives none
     */
    public static int getStatusBarHeight(Context context, int defaultHeight) {
        if (context == null) {
            return defaultHeight;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : defaultHeight;
    }
}
