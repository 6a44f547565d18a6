/*
 * Initialises the Tracer library with a reporter that sends its records to the base usage
 * recorder, tagged with the app tracer's session id. It then forwards foreground and background
 * transitions from the base activity tracer to the Tracer core. getInstance lazily creates one
 * shared instance, and each init call adds one more activity state listener.
 */
package com.daltedex.business.func.matrixtracer;

import android.app.Activity;
import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.Tracer;
import com.daltedex.matrix.tracer.TraceReporter;
import com.daltedex.matrix.tracer.lifecycle.ActivityRefListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Connects the matrix tracer to the usage recorder and the activity tracer of bbase.
 */
public class MatrixTracer {

    private static volatile MatrixTracer instance;

    private MatrixTracer() {
    }

    public static MatrixTracer getInstance() {
        if (instance == null) {
            synchronized (MatrixTracer.class) {
                if (instance == null) {
                    instance = new MatrixTracer();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        Tracer.init(application, bbase.isDebug(), new TraceReporter() {
            @Override
            public void report(String type, String cmd, Map<String, String> params) {
                // The type, command and parameter map pass through unchanged to the three-argument
                // record.
                bbase.usage().record(type, cmd, params);
            }

            @Override
            public String getTraceId() {
                // The trace id is fetched on every report, so it follows the app tracer's current
                // session id.
                return bbase.appTracer().getAppSid();
            }
        });
        // The core is read once, right after Tracer.init. If it is null, the listener still
        // registers but forwards nothing, so transitions are dropped rather than dereferenced.
        ActivityRefListener matrixListener = Tracer.getInstance().getCore();
        bbase.appTracer().addActivityStateListener(new com.daltedex.business.func.apptracer.ActivityStateListener() {
            @Override
            public void onActivityForeground(String className, WeakReference<Activity> activity) {
                if (matrixListener != null) {
                    // Only the weak activity reference is forwarded; the class name is not used.
                    matrixListener.onActivityForeground(activity);
                }
            }

            @Override
            public void onActivityBackground(String className, WeakReference<Activity> activity) {
                if (matrixListener != null) {
                    matrixListener.onActivityBackground(activity);
                }
            }
        });
    }
}
