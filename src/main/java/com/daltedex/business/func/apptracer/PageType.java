/*
 * Classifies a page by class name for the app tracer. getPageType first looks the class up in the
 * tracer's explicit map. If it is absent, getPageType asks each constant in declaration order,
 * where only hades can match, by membership in a set filled at class load from two string-array
 * resources. Failing that, it returns the caller's default.
 */
package com.daltedex.business.func.apptracer;

import android.content.res.Resources;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Arrays;
import java.util.HashSet;

public enum PageType {
    activity,
    secondary_page,
    fragment,
    others,
    hades {
        @Override
        boolean match(String className) {
            return mHadesPageList != null && mHadesPageList.contains(className);
        }
    },
    count,
    all_duration,
    btn,
    play;

    /**
     * Filled by the static block below; each array loads in its own try, so one missing array does
     * not stop the other from loading.
     */
    private static HashSet<String> mHadesPageList = new HashSet<>();
    static {
        try {
            mHadesPageList.addAll(Arrays.asList(bbase.app().getResources().getStringArray(R.array.filter_page)));
        } catch (Resources.NotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            mHadesPageList.addAll(Arrays.asList(bbase.app().getResources().getStringArray(R.array.hades_activity_list)));
        } catch (Resources.NotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    boolean match(String className) {
        return false;
    }

    public static String getPageType(String className, PageType default_type) {
        // The cast requires bbase.appTracer() to return an AppTracerImpl, and an explicit map
        // entry overrides any match by the constants.
        PageType pageType = ((AppTracerImpl) bbase.appTracer()).getPageTypeMap().get(className);
        if (pageType == null) {
            for (PageType type : values()) {
                if (type.match(className)) {
                    return type.name();
                }
            }
            return default_type.name();
        }
        return pageType.name();
    }
}
