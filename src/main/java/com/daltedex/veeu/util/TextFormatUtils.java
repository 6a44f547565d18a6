/*
 * Reads a string resource and fills in or finds a placeholder within it.
 */
package com.daltedex.veeu.util;

import android.content.Context;

/**
 * Fills the "{0}" placeholder of a string resource.
 */
public class TextFormatUtils {

    public static String format(Context context, int resId, String value) {
        // Every "{0}" is replaced, and a null value is substituted as empty text.
        return context.getString(resId).replace("{0}", value == null ? "" : value);
    }

    public static int indexOf(Context context, int resId, String placeholder) {
        return context.getString(resId).indexOf(placeholder);
    }
}
