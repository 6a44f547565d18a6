package com.daltedex.tark.serverlocating;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Returns "" instead of null when the context or system service is missing, so callers only need
 * an emptiness check.
 */
public class DeviceInfo {
    public static String getNetworkOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperator() : "";
    }

    /**
     * Builds a lowercase "language-country" tag, e.g. "en" and "US" give "en-us"; returns "" when
     * there is no context or resources.
     */
    public static String getLocaleTag(Context context) {
        if (context == null) {
            return "";
        }
        Resources res = context.getResources();
        if (res == null) {
            return "";
        }
        Locale locale = res.getConfiguration().locale;
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
    }
}
