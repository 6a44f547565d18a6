package com.daltedex.colibrow.sharekits.pattern;

/**
 * The outcome of preparing share data (e.g. uploading the image to share): two results on success,
 * an error code on failure, or an error code with the exception that caused it.
 */
public abstract class ShareDataCallback<A, B> {
    public abstract void onSuccess(A first, B second);

    public abstract void onFailure(int errorCode);

    public abstract void onError(int errorCode, Exception exception);

    /**
     * A failure found before any request was made (no network, nothing to share, no token).
     */
    public void onError(int errorCode) {
        onFailure(errorCode);
    }
}
