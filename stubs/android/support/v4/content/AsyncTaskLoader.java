// Stand-in for the support library's AsyncTaskLoader: runs loadInBackground() on a worker thread and delivers the result
// on the main thread.
package android.support.v4.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTaskLoader<D> extends Loader<D> {

    private final Handler main = new Handler(Looper.getMainLooper());

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    public abstract D loadInBackground();

    @Override
    protected void onForceLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final D data = loadInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(data);
                    }
                });
            }
        }, "AsyncTaskLoader").start();
    }
}
