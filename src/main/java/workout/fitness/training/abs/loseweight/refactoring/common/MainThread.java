/*
 * Runs work on the main thread through a shared instance whose Handler is bound to the main
 * looper; the Holder class creates that instance lazily on the first getInstance call.
 */
package workout.fitness.training.abs.loseweight.refactoring.common;

import android.os.Handler;
import android.os.Looper;

import workout.fitness.training.abs.loseweight.refactoring.common.util.ThreadUtil;

public class MainThread {
    private Handler mainHandler;

    public MainThread(){
        mainHandler = new Handler(Looper.getMainLooper());
    }
    private static class Holder {
        private static MainThread instance =  new MainThread();
    }

    public static MainThread getInstance(){
        return Holder.instance;
    }

    /**
     * Runs inline when already on the main thread, otherwise queues the task, so it may not have
     * run by the time this returns.
     */
    public final void runOnMainThread(Runnable runnable){
        if (ThreadUtil.isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
