/*
 * Base for debug-view presenters that hold at most one callback and forward index changes and the
 * current item to it. Subclasses supply the item through fetchItem, which is only invoked while a
 * callback is set.
 */
package com.daltedex.matrix.debugView.base;

public abstract class BaseDebugPresenter<T> implements ViewLifecycle<T> {

    private DebugViewCallback<T> listener = null;

    public void setListener(DebugViewCallback<T> listener) {
        this.listener = listener;
    }

    public void clearListener(DebugViewCallback<T> listener) {
        this.listener = null;
    }

    public void dispatchIndex(int index ) {
        if(listener != null) {
            listener.onIndexChanged(index);
        }
    }

    public void dispatchCurrent() {
        if(listener != null) {
            listener.onItemChanged(fetchItem());
        }
    };

    protected abstract T fetchItem();

}
