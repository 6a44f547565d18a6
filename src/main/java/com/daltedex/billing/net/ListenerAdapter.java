/*
 * Bridges ResultCallback to RequestListener. Success is forwarded without the response text and
 * errors are forwarded unchanged, both only when a listener was given. The BaseHttpApi argument is
 * not stored.
 */
package com.daltedex.billing.net;

class ListenerAdapter implements ResultCallback {

    private RequestListener listener;

    ListenerAdapter(BaseHttpApi baseHttpApi, RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(String result) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onError(BiException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
