// Stand-in for the Twitter Kit (com.twitter.sdk.android), which no registry serves: not rebuilt. No account and no Twitter app: nothing is posted.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    /**
     * No null check here; Twitter Kit's throws IllegalArgumentException on null.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
