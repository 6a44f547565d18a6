package com.daltedex.billing.a;

/**
 * A request to the billing client, run once the client is connected.
 */
interface PurchaseLaunchCallback {

    void launch();

    void onLaunchFailed(int code);
}
