/*
 * Starts ShareActivity for one channel by packing the channel number and its parameter object into
 * the intent. Channel 0 is Facebook, 1 Twitter, 2 Instagram and 3 other, matching cases in
 * ShareActivity's switch. Only shareFacebookForResult uses startActivityForResult, so only that
 * path lets the caller receive the result codes the activity sets.
 */
package com.daltedex.colibrow.sharekits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

public class ShareLauncher {

    private ShareLauncher() {
    }

    /**
     * Holder-class singleton: the instance is built lazily and once, when getInstance first loads
     * the holder.
     */
    private static class ShareLauncherHolder {
        private static final ShareLauncher INSTANCE = new ShareLauncher();
    }

    public static ShareLauncher getInstance() {
        return ShareLauncherHolder.INSTANCE;
    }

    public void shareFacebook(Context context, FacebookParam param) {

        Intent shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("CHANNEL_TYPE", 0);
        // The param travels as a Serializable extra and is read back under the same key, then cast
        // to the channel's type.
        shareIntent.putExtra("CHANNEL_PARAMS", param);
        context.startActivity(shareIntent);
    }

    /**
     * requestCode comes back to the caller's onActivityResult together with the activity's code,
     * for example 30000 on a successful share or 444444 when storage permission is denied.
     */
    public void shareFacebookForResult(Activity activity, FacebookParam param, int requestCode) {
        Intent shareIntent = new Intent(activity, ShareActivity.class);
        shareIntent.putExtra("CHANNEL_TYPE", 0);
        shareIntent.putExtra("CHANNEL_PARAMS", param);
        activity.startActivityForResult(shareIntent, requestCode);
    }


    public void shareInstagram(Context context, InstagramParam param) {

        final Intent shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("CHANNEL_TYPE", 2);
        shareIntent.putExtra("CHANNEL_PARAMS", param);
        context.startActivity(shareIntent);
    }


    public void shareTwitter(Context context, TwitterParam param) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("CHANNEL_TYPE", 1);
        shareIntent.putExtra("CHANNEL_PARAMS", param);
        context.startActivity(shareIntent);
    }

    public void shareOther(Context context, OtherParam param) {
        Intent shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("CHANNEL_TYPE", 3);
        shareIntent.putExtra("CHANNEL_PARAMS", param);
        context.startActivity(shareIntent);
    }

}
