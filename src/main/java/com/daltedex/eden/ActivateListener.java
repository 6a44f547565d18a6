/*
 * Hears the activation's token, or null, then whether it completed.
 */
package com.daltedex.eden;

public interface ActivateListener {
    void onTokenAvailable(String token);

    void onActivateResult(boolean isComplete);
}
