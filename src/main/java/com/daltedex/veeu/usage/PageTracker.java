/*
 * Reports when a support Fragment becomes visible or hidden. onPageStart2 starts an ElapsedTimer
 * and reports a show event and a page open. onPageEnd2 stops that timer, and only if it was
 * running, reports the duration, a hide event and a page close. Both calls build the timer key
 * from the class simple name, an underscore and the page name, so both must receive the same
 * pageName. page must be non-null whenever pageName is non-empty.
 */
package com.daltedex.veeu.usage;

import android.text.TextUtils;

import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

public class PageTracker {
    private static final String TAG = PageTracker.class.getSimpleName();

    public static void onPageStart2(String pageName, android.support.v4.app.Fragment page) {

        if (!TextUtils.isEmpty(pageName)) {
            String key = pageKey(pageName);
            ElapsedTimer.start(key);
            // Elapsed time and start are 0 for the visible event, because no interval exists yet.
            MonitorAssist.logShow(page.toString(), page.getClass().getName(), "onFragmentVisible", 0, 0, System.currentTimeMillis());

            // This is a separate clock read. onPageEnd2 gets its timeStart from the caller, not
            // from here.
            long timeStart = System.currentTimeMillis();
            EventTracker.getInstance().reportOpenPage(page.getClass().getName(), timeStart);

            Logger.info(TAG, "onPageStart(), tag = [%s]", pageName);
        } else {
            Logger.warn(TAG, "pageName is null or empty");
        }
    }

    public static void onPageEnd2(String pageName, android.support.v4.app.Fragment page, long timeStart) {

        if (!TextUtils.isEmpty(pageName)) {
            String key = pageKey(pageName);
            long elapsed = ElapsedTimer.stop(key);
            // -1 means no running timer for this key, because the page never started or already
            // ended. Then nothing is reported, which avoids a duplicate close.
            if (elapsed != -1) {
                Logger.info(TAG, "onPageEnd(), tag = [%s], time = [%s] ms", pageName, elapsed);
                MonitorAssist.logShow(page.toString(), page.getClass().getName(), "onFragmentInVisible", elapsed, timeStart, System.currentTimeMillis());

                long timeEnd = System.currentTimeMillis();
                EventTracker.getInstance().reportClosePage(timeStart, page.getClass().getName(), timeEnd);
            }
        } else {
            Logger.warn(TAG, "pageName is null or empty");
            // Only the end path logs a discarded event for an empty name; the start path only
            // warns.
            MonitorAssist.logDiscardFragmentEvent(page.getClass().getName(), "onFragmentInVisible", System.currentTimeMillis());
        }
    }

    private static String pageKey(String pageName) {
        return TAG + "_" + pageName;
    }
}
