// Stand-in for the support library's Loader: loads data for a LoaderManager and delivers it to the registered listener.
package android.support.v4.content;

import android.content.Context;

public class Loader<D> {

    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private final Context context;
    private OnLoadCompleteListener<D> listener;
    private boolean started;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void registerListener(int id, OnLoadCompleteListener<D> listener) {
        // Any earlier listener is replaced and id is ignored. The library throws
        // IllegalStateException when a listener is already registered.
        this.listener = listener;
    }

    public final void startLoading() {
        started = true;
        onStartLoading();
    }

    public boolean isStarted() {
        return started;
    }

    protected void onStartLoading() {
    }

    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    public void deliverResult(D data) {
        if (listener != null) listener.onLoadComplete(this, data);
    }
}
