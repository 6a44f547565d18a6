/*
 * An AsyncTask base class that hands its result to an optional callback in onPostExecute, unless
 * release() was called first. release also drops the callback and calls cancel(true), which may
 * interrupt a running doInBackground.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.os.AsyncTask;

/**
 * 可释放的后台加载任务：释放后不再回调结果
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface LoadCallback<T> {
        void onLoaded(T data);
    }

    private LoadCallback<Result> callback;
    /**
     * Volatile so that a release from any thread is seen by the later check in onPostExecute.
     */
    private volatile boolean released;

    public AsyncLoadTask() {
    }

    public AsyncLoadTask(LoadCallback<Result> callback) {
        this.callback = callback;
    }

    public void setCallback(LoadCallback<Result> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (!released && callback != null) {
            callback.onLoaded(result);
        }
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        callback = null;
        cancel(true);
    }
}
