package com.daltedex.lamech.common.log;

import android.util.Log;

/**
 * Lamech's log; quiet unless enabled.
 */
public class TLog {
    /**
     * Off by default; only w logs regardless of this flag.
     */
    public static boolean enabled = false;

    /**
     * Logs a step of the lamech flow.
     */
    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
