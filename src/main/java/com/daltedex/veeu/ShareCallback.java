/*
 * Share result callbacks; only onSuccess and onCancel must be implemented.
 */
package com.daltedex.veeu;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;

public interface ShareCallback {
    void onSuccess(String media);
    void onCancel();
    /**
     * Routes to the String overload with the exception's message, or null when no exception is
     * given.
     */
    default void onError(FacebookException error) {
        onError(error != null ? error.getMessage() : null);
    }
    default void onError(String msg) {
    }
    default void onShareFinished(String media) {
    }
    default void onCallbackManagerReady(CallbackManager callbackManager) {
    }
}
