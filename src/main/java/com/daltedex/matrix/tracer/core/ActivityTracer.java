/*
 * Passes activity lifecycle callbacks from an ActivityTracker on to an ActivityStateListener,
 * which is always the ActivePageTracker built in the constructor. Pause and resume reach the
 * listener at once. Foreground and background events arrive as weak references; they are dropped
 * if the activity has already been collected. Hidden notices are posted to the main thread with a
 * delay, but shown notices are not.
 */
package com.daltedex.matrix.tracer.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.matrix.tracer.lifecycle.ActivityRefListener;
import com.daltedex.matrix.tracer.lifecycle.ActivityTracker;
import com.daltedex.matrix.tracer.lifecycle.ActivityTracker.ActivityCallback;
import com.daltedex.matrix.tracer.core.impl.ActivePageTracker;

import java.lang.ref.WeakReference;

public class ActivityTracer implements ActivityCallback, ActivityRefListener {
    private ActivityTracker registry;
    private ActivityStateListener listener;
    private Handler mainHandler;

    public ActivityTracer(ActivityTracker registry) {
        this.registry = registry;
        this.registry.addCallback(this);
        listener = new ActivePageTracker();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onActivityBackground(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (listener != null && activity != null) {
            // The lambda keeps a strong reference to the activity for 500 ms. A foreground event
            // that arrives inside that window reaches the listener before this hidden call does.
            mainHandler.postDelayed(() -> listener.onActivityHidden(activity), 500L);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityForeground(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (listener != null && activity != null) {
            listener.onActivityShown(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (listener != null) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        if (listener != null) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }
}
