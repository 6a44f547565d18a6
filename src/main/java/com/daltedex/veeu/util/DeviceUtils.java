/*
 * Reads device and locale state: a locale string cut to five characters, and the server base URL,
 * which a stored preference can override. It also reads the screen brightness setting and the
 * height of the system bars, measured through reflection. isNotchScreen reports no notch for any
 * device.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.daltedex.veeu.account.FeedsPreferences;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Locale.toString gives forms like "en_US" or "en_US_POSIX". Keeping the first five characters
     * turns the second into "en_US", and shorter values such as "en" pass through unchanged.
     */
    public static String getLocaleString() {
        String locale = Locale.getDefault().toString();
        if (!TextUtils.isEmpty(locale) && locale.length() > 5) {
            locale = locale.substring(0, 5);
        }
        return locale;
    }

    public static String getServerUrl() {
        String testServer = FeedsPreferences.getInstance().getString("TEST_SERVER", "");
        if (!TextUtils.isEmpty(testServer)) {
            return "https://" + testServer;
        } else {
            return "https://www.videoapp.example";
        }
    }

    public static boolean isNotchScreen(Context context) {
        return false;
    }

    public static int getScreenBrightness(Context context) {
        // 255 is the top of the system brightness range. It is returned when the setting is
        // missing.
        return android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * The real display height from getRealMetrics, minus the height the app may use, gives the
     * height of the bars left out of the app area. For example, 2340 - 2214 = 126 pixels. If the
     * reflective lookup or call fails, the result stays 0.
     */
    public static int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Logger.error("dev", "getVirtualBarHeight: " + vh);
        return vh;
    }
}
