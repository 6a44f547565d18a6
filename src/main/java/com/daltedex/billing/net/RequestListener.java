/*
 * Caller-facing outcome of a request: either success with no data, or an error carrying a
 * BiException.
 */
package com.daltedex.billing.net;

public interface RequestListener {
    void onSuccess();
    void onError(BiException exception);
}
