/*
 * Receives a debug view's index and item changes, and builds the view inside a given parent.
 */
package com.daltedex.matrix.debugView.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public interface DebugViewCallback<T> {

    void onIndexChanged(int index);

    void onItemChanged(T item);

    View createView(ViewGroup parent);

}
