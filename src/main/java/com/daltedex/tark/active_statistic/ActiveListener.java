package com.daltedex.tark.active_statistic;

public interface ActiveListener {
    void onSuccess();

    void onFailed(String message);

    /**
     * The server refused the activation token.
     */
    void onTokenInvalid();
}
