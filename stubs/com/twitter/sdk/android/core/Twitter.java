// Stand-in for the Twitter Kit (com.twitter.sdk.android), which no registry serves: not rebuilt. No account and no Twitter app: nothing is posted.
package com.twitter.sdk.android.core;

public final class Twitter {
    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
    }
}
