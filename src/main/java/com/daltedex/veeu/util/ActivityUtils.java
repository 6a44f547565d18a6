/*
 * Finds the Activity behind a Context or View by peeling off ContextWrapper layers, and turns a
 * theme attribute into the resource id it references. The View overloads and all the alias methods
 * delegate to the two core methods, getActivity(Context) and resolveAttr, so a change to either of
 * those reaches every variant.
 */
package com.daltedex.veeu.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.View;

/**
 * Finds the activity that hosts a view or context, and resolves the resource a theme attribute points to.
 */
public class ActivityUtils {

    public static Activity getActivity(Context context) {
        // Each pass removes one wrapper layer through getBaseContext. The loop stops at the first
        // context that is not a ContextWrapper, so an Application context or a null context ends
        // with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity findActivity(View view) {
        return getActivity(view);
    }

    /**
     * @return the resource id the current theme gives to the attribute, 0 when it gives none
     */
    public static int resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveAttribute is called with resolveRefs true, so references are followed to their
        // final value. When the context is null or the theme lacks the attribute, 0 comes back,
        // and callers must treat 0 as not found.
        if (context == null || !context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }

    /**
     * This method and every method below return exactly what resolveAttr returns for the same
     * arguments.
     */
    public static int resolveAttrResId(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    public static int resolveAttrResource(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    public static int resolveAttrResourceId(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    public static int resolveThemeAttr(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    public static int getAttrResId(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    public static int getAttrResourceId(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    public static int getThemeResource(Context context, int attr) {
        return resolveAttr(context, attr);
    }

    public static int getThemeResourceId(Context context, int attr) {
        return resolveAttr(context, attr);
    }
}
