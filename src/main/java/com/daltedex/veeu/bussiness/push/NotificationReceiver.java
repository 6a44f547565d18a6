/*
 * Handles a tap on one of the app's push notifications. It reads the document id, push id, push
 * type and post from the broadcast, logs the tap for monitoring and event tracking, then opens the
 * screen that matches the push type. Comment pushes open the document's comments, follow pushes
 * the fans page, friend sign-ups a web page, and recommended videos either comments or the
 * full-screen player, chosen by an A/B test value; the default type relaunches the app. A second
 * monitoring log is written after the screen is opened.
 */
package com.daltedex.veeu.bussiness.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.Logger;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored without logging.
        if ("ACTION_NOTIFICATION_BROADCAST".equals(intent.getAction())) {
            Logger.info(TAG, "NotificationReceiver.onReceive() ACTION_NOTIFICATION_BROADCAST ");

            String docId = intent.getStringExtra("EXTRA_DOC_ID");
            String pushId = intent.getStringExtra("feature_id");
            String pushType = intent.getStringExtra("feature_type");
            // Read only by the RECOMMENDED_VIDEO_PUSH branch when it opens the full-screen page.
            VeeuPostBean postBean = intent.getParcelableExtra("EXTRA_VEEUPOSTBEAN");

            MonitorAssist.logNotificationReceived("notification_clicked", pushType, pushId);
            EventLog.PushData push_data = new EventLog.PushData();
            push_data.push_type = pushType;
            push_data.pushId = pushId;
            EventTracker.getInstance().reportClickPushNotification(push_data, System.currentTimeMillis());

            // pushType must be present: a switch on a null String throws NullPointerException,
            // after the tap was already reported.
            switch (pushType) {
                case "comment_reply_push":
                case "featured_comment_push":
                    // Reply and featured-comment pushes pass true as the fourth argument; like
                    // pushes below differ only in passing false.
                    IntentLauncher.openCommentsByDocId(context, docId, 1103, true, pushType, pushId);
                    break;
                case "comment_like_push":
                    IntentLauncher.openCommentsByDocId(context, docId, 1103, false, pushType, pushId);
                    break;
                case "user_following_push":
                    IntentLauncher.openFansPage(context);
                    break;
                case "friend_registered_push":
                    // The page address comes from an A/B test value with a built-in default, and
                    // the stored token is appended as the access_token query parameter.
                    String h5Url = VeeuSdk.getCallback().getABtestStringValue("invited_friends_pop_upsnotification",
                            "https://www.popvideo.example/page/invitation_record.html");
                    String url = h5Url + "?" + "access_token=" + FeedsPreferences.getInstance().getToken();
                    IntentLauncher.openWebPage(context, context.getString(R.string.veeu_invited_friends), url, "invite_friends");
                    break;
                case "RECOMMENDED_VIDEO_PUSH":
                    String autoPlay = "default_autoplay";
                    // The comment screen opens when the test value is "default_autoplay", which is
                    // also the result when none is set; any other value goes straight to the
                    // full-screen page with the post wrapped in a new VeeuVideoItem.
                    if (autoPlay.equals(VeeuSdk.getCallback().getABtestStringValue("immersivideo_feedslistplay_update", "default_autoplay"))) {
                        //如果展示包含评论
                        Logger.info(TAG, "NotificationReceiver.onResponse()  goto comment");
                        IntentLauncher.openCommentsByDocId(context, docId, 1103, false, pushType, pushId);
                    } else {
                        //直接进入沉浸式播放页
                        Logger.info(TAG, "NotificationReceiver.onResponse()  go to full screen");
                        IntentLauncher.openFullImmersionPage(
                                context,
                                new VeeuVideoItem(postBean),
                                1103,
                                pushType,
                                pushId,
                                VeeuConstant.FeedsType.CHANNEL_PUSH);
                    }
                    break;
                case "default_push_type":
                    PackageManager manager = context.getPackageManager();
                    // Opens the app's own launcher entry point.
                    Intent i = manager.getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(i);
                    break;
                default:
                    // Unknown types are only logged, but the launch log below is still written.
                    Logger.error(TAG, "NotificationCenter.receiveFcmMsg() wrong push_type");
                    break;
            }
            MonitorAssist.logNotificationReceived("notification_launch_activity", pushType, pushId);
        }

    }
}
