package com.daltedex.business.net.okhttp;

/**
 * The answer to an {@link HttpRequester} request, on the main thread.
 */
public interface ResponseCallback {

    void onError(Exception e);

    /**
     * @param code the HTTP status
     * @param body the response body, "" when there was none
     */
    void onResponse(int code, String body);
}
