package com.daltedex.veeu;

import com.facebook.d;

public interface ShareCallback {
    void onSuccess(String media);
    void onCancel();
    void onError(d error);
    void onShareFinished(String media);
}
