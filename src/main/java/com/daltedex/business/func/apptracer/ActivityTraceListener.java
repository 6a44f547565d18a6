package com.daltedex.business.func.apptracer;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Told when an activity of the app is resumed or paused.
 */
public interface ActivityTraceListener {

    void onActivityResumed(String activityName, WeakReference<Activity> activityRef);

    void onActivityPaused(String activityName, WeakReference<Activity> activityRef);
}
