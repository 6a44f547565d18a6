package com.daltedex.business.func.apptracer;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Told when an activity of the app comes to the foreground (started) or goes to the background (stopped).
 */
public interface ActivityStateListener {

    void onActivityForeground(String className, WeakReference<Activity> activity);

    void onActivityBackground(String className, WeakReference<Activity> activity);
}
