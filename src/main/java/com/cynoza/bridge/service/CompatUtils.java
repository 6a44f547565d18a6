/*
 * Static helpers for API-level checks and logging, plus an instance helper that runs a task on the
 * main thread.
 */
package com.cynoza.bridge.service;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class CompatUtils {

    public static boolean isApi26OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Bound to the main looper when the class loads. Posted tasks run later on the main thread, in
     * the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final void logInfo(String info) {
    }

    public static final void logInfo(String tag, String info) {

    }

    public static final void logError(String e) {
    }

    public static final void logError(String tag, String e) {
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    protected void runOnMainThread(MainThreadTask task) {
        if (isMainThread()) {
            // On the main thread the task runs synchronously before runOnMainThread returns. From
            // any other thread it runs only once the main looper reaches it.
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static class MainThreadTask implements Runnable {
        @Override
        public void run() {

        }
    }

}
