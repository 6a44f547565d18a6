package com.daltedex.veeu.util;

import com.daltedex.veeu.VeeuSdk;

/**
 * Tells whether veeu runs as an sdk inside a host app (the host gave its HostInterface to VeeuSdk.init).
 */
public class SdkChecker {

    public static boolean isSdk() {
        return VeeuSdk.getCallback() != null;
    }

    /** Whether veeu runs without a host to tell when the server holds its token expired (HostInterface.onTokenInvalid). */
    public static boolean isSdkMode() {
        return !isSdk();
    }

    public static boolean isReady() {
        return isSdk();
    }
}
