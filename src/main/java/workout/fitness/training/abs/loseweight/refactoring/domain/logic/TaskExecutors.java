/*
 * Exposes the platform AsyncTask thread pool under four names; all four fields refer to that same
 * executor, so work queued on any of them shares one pool.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * 后台任务使用的线程池
 */
public class TaskExecutors {
    public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
    public static final Executor executor = EXECUTOR;
    public static final Executor BACKGROUND = EXECUTOR;
    public static final Executor THREAD_POOL = EXECUTOR;
}
