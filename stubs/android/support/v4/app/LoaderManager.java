// Stand-in for the support library's LoaderManager: keeps a fragment's loaders by id, starts them and hands their results
// to the callbacks.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final SparseArray<Loader<?>> loaders = new SparseArray<>();

    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callback) {
        // An existing loader is returned as it is, with the new callbacks ignored and no data
        // passed on. The support library swaps in the new callbacks and calls onLoadFinished at
        // once if data is already loaded.
        Loader<D> loader = (Loader<D>) loaders.get(id);
        if (loader == null) {
            final Loader<D> created = callback.onCreateLoader(id, args);
            created.registerListener(id, new Loader.OnLoadCompleteListener<D>() {
                @Override
                public void onLoadComplete(Loader<D> l, D data) {
                    callback.onLoadFinished(l, data);
                }
            });
            loaders.put(id, created);
            created.startLoading();
            loader = created;
        }
        return loader;
    }
}
