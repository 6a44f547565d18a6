/*
 * Posted to the main thread by ResponseCallback.onFailure, this turns the network IOException into
 * a BiException built from the exception's message and hands it to the owner's listener.
 */
package com.daltedex.billing.net;

import java.io.IOException;

class FailureRunnable implements Runnable {
    private ResponseCallback owner;
    private IOException exception;

    FailureRunnable(ResponseCallback responseCallback, IOException e) {
        owner = responseCallback;
        exception = e;
    }

    @Override
    public void run() {
        owner.listener.onError(new BiException(exception.getMessage()));
    }
}
