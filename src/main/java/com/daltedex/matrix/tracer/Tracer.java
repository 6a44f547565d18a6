/*
 * Entry point for the tracing tool: a process-wide singleton, created on the first init, that
 * wires activity lifecycle tracking into an ActivityTracer and, in debug mode, shows a log
 * overlay. The reporter and debug flag are static and replaced on every init call, but the
 * instance and its overlay are built only once. getInstance throws until init has run, so init
 * must come before any other use, including Prefs.
 */
package com.daltedex.matrix.tracer;

import android.app.Application;
import android.content.Context;

import com.daltedex.matrix.debugView.log.LogModule;
import com.daltedex.matrix.debugView.overlay.DebugOverlay;
import com.daltedex.matrix.tracer.core.ActivityTracer;
import com.daltedex.matrix.tracer.data.Origin;
import com.daltedex.matrix.tracer.fragment.Logger;
import com.daltedex.matrix.tracer.lifecycle.ActivityTracker;

public class Tracer {

    /**
     * Tracer 的单例实例
     */
    private static Tracer instance = null;
    private static TraceReporter reporter = null;
    private static boolean debugEnabled = false;

    public static TraceReporter getReporter() {
        return reporter;
    }

    /**
     * 初始化工具类
     */
    public static void init(Application application, boolean debug, TraceReporter l) {
        // The flag is set before the constructor runs because initDebugView reads it to decide
        // whether to show the overlay.
        Tracer.debugEnabled = debug;
        if (instance == null) {
            instance = new Tracer(application);
        }
        reporter = l;
        // Logging output follows the debug flag.
        Logger.setEnabled(debugEnabled);
    }

    public static Tracer getInstance() {
        if (instance == null) throw new IllegalArgumentException("tracer is null, please call init()");
        return instance;
    }



    private ActivityTracer core;
    private Context appContext;
    private Origin origin = Origin.ICON_LAUNCH;
    public ActivityTracer getCore() {
        return core;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Origin getOrigin() {
        // While resumed is set, the origin reports RESUME whatever the stored origin is; otherwise
        // it returns the stored origin, which starts as ICON_LAUNCH.
        if (resumed) {
            return Origin.RESUME;
        }
        return origin;
    }

    private boolean resumed = false;
    /**
     * 上报工具核心类 / 工具入口
     */
    private Tracer(Application app) {
        appContext = app;
        // ActivityTracker must be initialised first, because the ActivityTracer is built from its
        // instance.
        ActivityTracker.init(app);
        core = new ActivityTracer(ActivityTracker.getInstance());
        initDebugView();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    private void initDebugView() {
        if(debugEnabled){
            DebugOverlay.getManager().add(
                    new DebugOverlay(appContext)
                            .addModule(LogModule.LogModuleCompanion.getInstance())
            );
            DebugOverlay.getManager().show();
        }
    }
}
