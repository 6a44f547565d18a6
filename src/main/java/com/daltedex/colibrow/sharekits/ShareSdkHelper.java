/*
 * Initializes the Facebook and Twitter SDKs from a lazily created singleton, with one method per
 * SDK.
 */
package com.daltedex.colibrow.sharekits;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public class ShareSdkHelper {

    private ShareSdkHelper() {
    }

    private static final class ShareSdkHelperHolder {
        private static final ShareSdkHelper INSTANCE = new ShareSdkHelper();
    }

    public static ShareSdkHelper getInstance() {
        return ShareSdkHelperHolder.INSTANCE;
    }

    public void initFacebook(Context context) {
        // The SDK receives the application context, while app-event activation gets the context
        // exactly as passed.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        AppEventsLogger.activateApp(context);
    }

    public void initTwitter(Context context) {
        // The key and secret come from string resources. The logger is set to level 3 and debug
        // mode is on. The built config is installed globally through Twitter.initialize.
        Twitter.initialize(new TwitterConfig.Builder(context).logger(new DefaultLogger(3))
                .twitterAuthConfig(new TwitterAuthConfig(context.getResources().getString(R.string.share_twitter_key), context.getResources().getString(R.string.share_twitter_secret)))
                .debug(true)
                .build());
    }
}
