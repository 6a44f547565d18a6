package com.daltedex.veeu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug switches of the sdk: debug mode turns the sdk log on.
 */
public class DebugConfig {
    private static boolean debuggable;

    public static void init(Context context) {
        debuggable = context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setDebugMode(boolean debugMode) {
        Logger.setDebug(debugMode);
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
