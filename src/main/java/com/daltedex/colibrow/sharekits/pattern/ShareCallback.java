package com.daltedex.colibrow.sharekits.pattern;

/**
 * The outcome of a share or login on a channel.
 */
public interface ShareCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(int errorType, Exception e);
}
