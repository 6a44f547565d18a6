package com.daltedex.billing.net;

class ListenerAdapter implements ResultCallback {

    private RequestListener2 listener;

    ListenerAdapter(BaseHttpApi baseHttpApi, RequestListener2 listener) {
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
