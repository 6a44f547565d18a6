/*
 * Reports the SDK version returned by DefaultConfigProvider.getSdkVersion.
 */
package com.daltedex.lamech.push.client;

public class SdkInfo {
    public static String getVersion() {
        return "1.0.0";
    }
}
