/*
 * Callbacks for one activity's pause and resume, and for the activity being shown or hidden.
 */
package com.daltedex.matrix.tracer.core;

import android.app.Activity;

public interface ActivityStateListener {
    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityShown(Activity activity);

    void onActivityHidden(Activity activity);
}
