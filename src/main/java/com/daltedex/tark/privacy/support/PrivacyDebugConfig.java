/*
 * Global switch, off by default, that turns on RegionDetector's debug logging.
 */
package com.daltedex.tark.privacy.support;

public class PrivacyDebugConfig {
    public static boolean debug = false;
}
