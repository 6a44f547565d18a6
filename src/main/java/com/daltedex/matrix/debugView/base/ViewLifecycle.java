/*
 * Show, hide and release hooks that debug presenters must implement.
 */
package com.daltedex.matrix.debugView.base;

public interface ViewLifecycle<T> {
    void onShow();
    void onHide();
    void onRelease();
}
