package com.daltedex.billing.net;

public interface RequestListener2 {
    void onSuccess();
    void onError(BiException exception);
}
