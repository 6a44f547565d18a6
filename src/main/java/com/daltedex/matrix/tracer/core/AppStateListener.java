/*
 * Callbacks for the whole app moving between background and foreground.
 */
package com.daltedex.matrix.tracer.core;

public interface AppStateListener {
    void onBackground();

    void onForeground();
}
