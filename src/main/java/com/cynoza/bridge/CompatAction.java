package com.cynoza.bridge;

import android.content.Context;

/**
 * The broadcast action a compat service listens on: one per app, the service's class name is appended to it.
 */
public class CompatAction {

    public static String getAction(Context context) {
        return context.getPackageName() + ".cynoza.COMPAT_ACTION";
    }
}
