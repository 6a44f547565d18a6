/*
 * Process-wide listener on the application's activity lifecycle that relays create, start, resume,
 * pause and stop events to registered callbacks, in the order they were added. It tracks whether
 * the app is in the background from the last resume or pause. It also remembers a key for the most
 * recently resumed activity and clears it when that activity is destroyed. getInstance returns
 * null until init has run.
 */
package com.daltedex.matrix.tracer.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * activity生命周期监听封装
 */

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private boolean hasResumed = false;

    private String lastActivityKey;
    private Runnable delayedTask;
    private final Handler handler;
    private boolean inBackground = true;
    private final LinkedList<ActivityCallback> callbacks;

    private ActivityTracker(Application app) {
        if (app != null) {
            // Unregistering first keeps a repeated registration of the same object from delivering
            // each event twice.
            app.unregisterActivityLifecycleCallbacks(this);
            app.registerActivityLifecycleCallbacks(this);
        }

        callbacks = new LinkedList<>();

        // The handler is bound to the main looper, so work posted to it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private static ActivityTracker instance = null;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public static void init(Application app) {
        if (instance == null) {
            instance = new ActivityTracker(app);
        }
    }

    /**
     * There is no removal method, so a registered callback receives every later event. Adding the
     * same callback twice notifies it twice.
     */
    public void addCallback(ActivityCallback callback) {
        if(callbacks != null){
            callbacks.add(callback);
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        inBackground = false;

        if (!hasResumed) {
        }
        hasResumed = true;

        if (delayedTask != null) {//暂停时被打断
            // Removes any pending delayed task from the main handler before the callbacks run.
            handler.removeCallbacks(delayedTask);
        }

        String currentActivityKey = getActivityKey(activity);
        if (!(currentActivityKey.equals(lastActivityKey))) {
            lastActivityKey = currentActivityKey;
        }
        for (ActivityCallback callback : callbacks) {
            callback.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        inBackground = true;
        for (ActivityCallback callback : callbacks) {
            callback.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityCallback callback : callbacks) {
            callback.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onActivityStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String currentActivityKey = getActivityKey(activity);
        // The remembered key is cleared only when the destroyed activity is the one last resumed,
        // so destroying an older activity leaves it in place.
        if (currentActivityKey.equals(lastActivityKey)) {
            lastActivityKey = null;
        }
    }

    /**
     * The key is the class name followed by the hash code. For example, "com.app.MainActivity"
     * with hash 12345 gives "com.app.MainActivity12345", which tells two instances of one class
     * apart.
     */
    private String getActivityKey(Activity activity) {
        //noinspection StringBufferReplaceableByString
        return new StringBuilder(activity.getClass().getName())
                .append(activity.hashCode()).toString();
    }

    /**
     * Each hook is invoked synchronously within the matching lifecycle event, once per registered
     * callback.
     */
    public interface ActivityCallback {
        void onActivityResume(Activity activity);

        void onActivityPause(Activity activity);

        void onActivityCreate(Activity activity);

        void onActivityStart(Activity activity);

        void onActivityStop(Activity activity);
    }
}
