/*
 * Callbacks a loading view fires for back press, retry and cancel.
 */
package com.daltedex.veeu.reward.task.view.widget;

public interface AdsLoadingListener {
    void onBackPressed();

    void onRetry();

    void onCancel();
}
