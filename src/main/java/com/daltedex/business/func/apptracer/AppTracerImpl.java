/*
 * Receives the activity lifecycle callbacks and the trackPage calls, keeping the current page, a
 * session id renewed when an activity starts while none is started, a page id renewed on each
 * trackPage, and a count of started activities. Started and stopped events go to the state
 * listeners, resumed and paused events to the trace listeners, each with the activity's full class
 * name and a weak reference to it.
 */
package com.daltedex.business.func.apptracer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.daltedex.business.bbase;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities and the pages it reports: the current page, the ids of the app's session
 * (new each time the app comes to the foreground) and of the page, and whether the app is in the foreground.
 */
public class AppTracerImpl implements Application.ActivityLifecycleCallbacks {

    /**
     * Every page ever tracked with its type; a later call for the same name replaces the type, and
     * getPageTypeMap hands out this live map.
     */
    private final Map<String, PageType> pageTypeMap = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ActivityTraceListener> traceListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ActivityStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private volatile String currentPage;
    private volatile String appSid = UUID.randomUUID().toString();
    private volatile String pageSid = UUID.randomUUID().toString();
    /**
     * Activities started and not yet stopped, guarded by this object's lock; above zero means the
     * app is in the foreground.
     */
    private int startedCount;

    public void trackPage(String pageName) {
        trackPage(pageName, PageType.activity);
    }

    /**
     * Fragments pass their own type; unlike a resume, this renews the page id and reaches usage.
     */
    public void trackPage(String pageName, PageType type) {
        pageTypeMap.put(pageName, type);
        currentPage = pageName;
        pageSid = UUID.randomUUID().toString();
        bbase.usage().startRdau(pageName);
    }

    public Map<String, PageType> getPageTypeMap() {
        return pageTypeMap;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getAppSid() {
        return appSid;
    }

    public String getPageSid() {
        return pageSid;
    }

    /**
     * @return whether an activity of the app is in the foreground
     */
    public synchronized boolean isAlive() {
        return startedCount > 0;
    }

    public void addListener(ActivityTraceListener listener) {
        traceListeners.addIfAbsent(listener);
    }

    public void addActivityStateListener(ActivityStateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (this) {
            // Only the 0 to 1 step renews the session: with A open, starting B (count 2) before A
            // stops (count 1) keeps the id, while stopping A alone (count 0) and starting it again
            // gives a new one.
            if (startedCount++ == 0) {
                appSid = UUID.randomUUID().toString();
            }
        }
        // Listeners run outside the lock, over a snapshot of the copy-on-write list, so a listener
        // may add listeners from its callback.
        for (ActivityStateListener listener : stateListeners) {
            listener.onActivityForeground(activity.getClass().getName(), new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resume sets the page to the activity's simple name but keeps the page id.
        currentPage = activity.getClass().getSimpleName();
        for (ActivityTraceListener listener : traceListeners) {
            listener.onActivityResumed(activity.getClass().getName(), new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityTraceListener listener : traceListeners) {
            listener.onActivityPaused(activity.getClass().getName(), new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            // Clamped at zero so a stop with no recorded start cannot make the count negative.
            startedCount = Math.max(0, startedCount - 1);
        }
        for (ActivityStateListener listener : stateListeners) {
            listener.onActivityBackground(activity.getClass().getName(), new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
