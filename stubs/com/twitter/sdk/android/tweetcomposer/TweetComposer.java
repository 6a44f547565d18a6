// Stand-in for the Twitter Kit (com.twitter.sdk.android), which no registry serves: not rebuilt. No account and no Twitter app: nothing is posted.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

import java.net.URL;

public final class TweetComposer {
    private TweetComposer() {
    }

    /** Composes a tweet; with no Twitter app on this host, show() opens nothing. */
    public static class Builder {
        private String text;
        private Uri imageUri;
        private URL url;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /**
         * Does nothing; Twitter Kit's opens a composer or browser.
         */
        public void show() {
        }
    }
}
