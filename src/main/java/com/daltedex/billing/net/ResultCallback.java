/*
 * Internal outcome callback that receives the raw response body on success, or a BiException on
 * error.
 */
package com.daltedex.billing.net;

public interface ResultCallback {
    void onSuccess(String result);

    void onError(BiException exception);
}
