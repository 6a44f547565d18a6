/*
 * Listener told when an activity moves to the foreground or background, receiving the activity
 * through a weak reference.
 */
package com.daltedex.matrix.tracer.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface ActivityRefListener {

    /**
     * 回调一个Activity的弱引用
     */
    void onActivityForeground(WeakReference<Activity> activity);

    /**
     * 回调一个Activity的弱引用
     */
    void onActivityBackground(WeakReference<Activity> activity);

}
