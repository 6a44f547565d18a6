// Stand-in for the Twitter Kit (com.twitter.sdk.android), which no registry serves: not rebuilt. No account and no Twitter app: nothing is posted.
package com.twitter.sdk.android.core;

/**
 * Keeps the level but logs nothing; Twitter Kit's writes to Logcat.
 */
public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
