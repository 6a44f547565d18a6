/*
 * Opens the Twitter Kit tweet composer prefilled from a TwitterParam, then finishes the calling
 * activity. The constructor parses the image URI only when one was given and swaps an empty
 * description for a default string resource, so both share paths always have text.
 */
package com.daltedex.colibrow.sharekits.channel.twitter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.colibrow.sharekits.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

public class TwitterShare {
    private Activity activity;
    private Uri fileUri;
    private URL linkUrl;
    private String description;

    public TwitterShare(Activity activity, TwitterParam twitterParam) {
        this.activity = activity;
        linkUrl = twitterParam.mLinkUrl;
        if (twitterParam.mFileUri != null) {
            fileUri =  Uri.parse(twitterParam.mFileUri);
        }
        description = TextUtils.isEmpty(twitterParam.mDescription) ? activity.getResources().getString(R.string.share_default_description) : twitterParam.mDescription;
    }

    /**
     * With no image URI the composer is not shown at all, but the activity is still finished.
     */
    public void share() {
        if (fileUri != null) {
            new TweetComposer.Builder(activity)
                    .text(description)
                    .image(fileUri)
                    .url(linkUrl)
                    .show();
        }
        activity.finish();
    }

    /**
     * Sends the text and link with no image, whether or not a file URI was set.
     */
    public void  shareLink() {
        new TweetComposer.Builder(activity)
                .text(description)
                .url(linkUrl)
                .show();
        activity.finish();
    }
}
