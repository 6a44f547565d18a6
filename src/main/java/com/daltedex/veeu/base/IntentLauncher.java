package com.daltedex.veeu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntentLauncher {

    /**
     * Returns false instead of throwing for a null context. MATCH_DEFAULT_ONLY limits matches to
     * activities whose filters include the DEFAULT category, which implicit startActivity calls
     * require, so true means the following startActivity will find a target.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return (context != null && context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null);
    }

    public static void openCommunityCenter(final String user_id, final String
            userName, final String bannerImageUrl, final int fanCount) {

        // No Context parameter is taken, so the application context from VeeuSdk is used for both
        // the package name and the launch.
        Context context = VeeuSdk.getAppContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        // setPackage limits resolution to components of the host app's own package, so only its
        // activity receives these extras even if another app declares the same action and URI.
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/community_center_page"));
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("user_id", user_id);
        intent.putExtra("userName", userName);
        intent.putExtra("banner_image_url", bannerImageUrl);
        // fanCount is stored as an int extra, so the receiver has to read it with getIntExtra
        // under the same key.
        intent.putExtra("fanCount", fanCount);

        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Although an Activity is passed, NEW_TASK is still added, so the page can open in a separate
     * task depending on its launch settings.
     */
    public static void openSelectVideo(Activity activity) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/select_video_page"));
        intent.setPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    public static void openWebPage(Context context, String tittle, String url, String from) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/web_page"));
        intent.setPackage(context.getPackageName());
        // The title extra is added only when non-empty, so the receiver sees a missing key rather
        // than an empty or null title.
        if (!TextUtils.isEmpty(tittle)) {
            intent.putExtra("title", tittle);
        }
        intent.putExtra("url", url);
        // The caller's source tag is stored under LAUNCH_WEB_FROM, which the web page reads
        // instead of a "from" key.
        intent.putExtra("LAUNCH_WEB_FROM", from);
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void openInviteFriends(Context context) {
        // The current token from FeedsPreferences is concatenated into the query string as-is,
        // with no encoding applied here.
        String inviteUrl = "https://www.invite-site.example/page/invitation_v2.html?access_token=" + FeedsPreferences.getInstance().getToken();
        // The page title comes from a string resource and the source tag is fixed to
        // "invite_friends".
        IntentLauncher.openWebPage(context, context.getResources()
                .getString(R.string.veeu_invite_friends), inviteUrl, "invite_friends");
    }

    public static void openVideoComments(Context context, VeeuVideoItem veeuVideoItem, int from, boolean sroll2Bottom) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/detail_page"));
        intent.setPackage(context.getApplicationContext().getPackageName());

        // Player and view objects are left out of the serialized item
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // No field is excluded by its attributes; all filtering happens by type in
                // shouldSkipClass.
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Comparison is by exact class with ==, so only fields declared exactly as
                // VideoPlayer or View are dropped; a field typed as a View subclass is still
                // serialized.
                return clazz == VideoPlayer.class || clazz == View.class;
            }
        }).create();

        // Must run before toJson so the item's progress state is written into the JSON that the
        // detail page receives.
        veeuVideoItem.saveCurrentProgress();
        // The item travels as a JSON string, not a Parcelable, so the receiving page must parse it
        // back with Gson into VeeuVideoItem.
        intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(veeuVideoItem));
        intent.putExtra("COMMENT_FROM", from);
        intent.putExtra("COMMENT_NEED_SCROLL", sroll2Bottom);
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void openCommentsByDocId(Context context, String docId, int from, boolean scroll2Bottom, String featureType, String featureId) {
        // A null or empty docId does nothing at all, with no log.
        if (!TextUtils.isEmpty(docId)) {
            Intent intent = new Intent("veeu.intent.action.VIEW");
            intent.setData(Uri.parse("daltedex://veeu/detail_page"));
            intent.setPackage(context.getApplicationContext().getPackageName());
            intent.putExtra("COMMENT_DOC_ID", docId);
            intent.putExtra("COMMENT_FROM", from);
            intent.putExtra("COMMENT_NEED_SCROLL", scroll2Bottom);
            // setFlags replaces every flag on the intent, unlike addFlags used in the earlier open
            // methods.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Feature extras are attached only when non-empty, so the receiver can treat a missing
            // key as no feature.
            if (!TextUtils.isEmpty(featureId)) {
                intent.putExtra("feature_id", featureId);
            }
            if (!TextUtils.isEmpty(featureType)) {
                intent.putExtra("feature_type", featureType);
            }
            if (isIntentResolvable(context, intent)) {
                context.startActivity(intent);
            }
        }
    }

    public static void openFansPage(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/me_fans_page"));
        intent.setPackage(context.getApplicationContext().getPackageName());
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void openFeedsVideo(Activity activity, VeeuVideoItem veeuVideoItem,
                                      VeeuConstant.FeedsType feedsType) {
        // Same guard as openFullImmersionPage, but here a failure is logged before any intent is
        // built; the launch uses FROM 1 and no feature fields.
        if (veeuVideoItem != null && veeuVideoItem.getPostBean() != null) {
            IntentLauncher.openFullImmersionPage(activity, veeuVideoItem,
                    1, null, null, feedsType);
        } else {
            Logger.e("VeeuIntentMaker", "Illegal arguments!!");
        }
    }

    public static void openFullImmersionPage(Context context, VeeuVideoItem veeuVideoItem, int key_from, String feature_type, String feature_id, VeeuConstant.FeedsType feedsType) {
        if (veeuVideoItem != null && veeuVideoItem.getPostBean() != null) {
            Intent intent = new Intent("veeu.intent.action.VIEW");
            intent.setData(Uri.parse("daltedex://veeu/full_immersion_page"));
            intent.setPackage(context.getApplicationContext().getPackageName());
            // The post bean is put directly as an extra, so VeeuPostBean must be Serializable or
            // Parcelable for this overload to compile; the enum feedsType goes in as a
            // Serializable.
            intent.putExtra("FEEDS_BASE_ITEM", veeuVideoItem.getPostBean());
            intent.putExtra("feedsType", feedsType);
            // The played position taken from the item is passed separately, since the bean alone
            // does not carry playback progress.
            intent.putExtra("PLAYED_POSITION", veeuVideoItem.getPlayedPosition());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!TextUtils.isEmpty(feature_id)) {
                intent.putExtra("feature_id", feature_id);
            }
            if (!TextUtils.isEmpty(feature_type)) {
                intent.putExtra("feature_type", feature_type);
            }
            intent.putExtra("FROM", key_from);
            if (isIntentResolvable(context, intent)) {
                context.startActivity(intent);
            }
        } else {
            Logger.e("VeeuIntentMaker", "Illegal arguments!!");
        }
    }

    public static void openDocById(final Activity activity, final String docId, final VeeuConstant.FeedsType feedsType) {
        // The callback runs later, after the request finishes, so the activity captured here is
        // held until then and the page opens only after the response.
        VeeuApiService.getDocInfoById(docId, new Callback<VeeuDocListBean>() {
            @Override
            public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {
                Logger.debug("VeeuIntentMaker", "response code = [%s]", response.code());
                // isSuccessful covers HTTP 2xx codes; any other status only logs and opens
                // nothing.
                if (response.isSuccessful()) {
                    VeeuDocListBean bean = response.body();
                    List<VeeuPostBean> veeuPostBeens = bean.getDoc_list();
                    if (veeuPostBeens != null) {
                        // Each post in the list is checked; each one whose doc_id matches opens a
                        // page, and each non-matching one logs. Example: a list of posts A and B
                        // with docId B logs once for A, then opens B.
                        for (VeeuPostBean postBean : veeuPostBeens) {
                            if (docId.equals(postBean.getDoc_id())) {
                                String contentType = postBean.getContent_type();
                                Logger.debug("VeeuIntentMaker", "content_type = [%s]", contentType);
                                // Only "short_video" and the two news types lead anywhere; any
                                // other content type is ignored without a log.
                                switch (contentType) {
                                    case "short_video":
                                        // A fresh VeeuVideoItem wraps the bean, so no played
                                        // position carries over; FROM is set to 1103 with no
                                        // feature fields.
                                        openFullImmersionPage(activity, new VeeuVideoItem(postBean),
                                                1103,
                                                null, null, feedsType);
                                        break;
                                    case "single_image_news":
                                    case "three_image_news":
                                        // News posts open the news detail page with the fixed
                                        // source tag "notification".
                                        openNewsDetail(activity, "notification", new VeeuPicTextItem(postBean), feedsType);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                Logger.debug("VeeuIntentMaker", "no right doc id return from server");
                            }
                        }
                    } else {
                        Logger.debug("VeeuIntentMaker", "NotificationReceiver.onResponse()  doc list is null");
                    }

                } else {
                    Logger.debug("VeeuIntentMaker", "NotificationReceiver.onResponse()  fail to get video by doc id");
                }
            }

            @Override
            public void onFailure(Call<VeeuDocListBean> call, Throwable t) {
                Logger.debug("VeeuIntentMaker", "NotificationReceiver.onFailure() throwable=" + t);
            }
        });
    }

    public static void openNewsDetail(Activity activity, String from, VeeuPicTextItem feedsPicTextItem, VeeuConstant.FeedsType type) {
        // A null item or activity returns early after a log, before any intent is built.
        if (feedsPicTextItem == null || activity == null) {
            Logger.debug("VeeuIntentMaker", "goNewsDetail fail ! picTextItem is null or context is null . ");
            return;
        }
        VeeuPostBean bean = feedsPicTextItem.getPostBean();
        Logger.debug("VeeuIntentMaker", "goNewsDetail ! bean = " + bean.toString());
        Intent detailIntent = new Intent("veeu.intent.action.VIEW");
        detailIntent.setPackage(activity.getPackageName());
        detailIntent.setData(Uri.parse("daltedex://veeu/news_detail_page"));
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each post field is copied into its own extra, and the detail page must read them back
        // under these exact keys.
        detailIntent.putExtra("from", from);
        detailIntent.putExtra("feedsType", type);
        detailIntent.putExtra("DETAIL_EXTRA_TITLE'", bean.getTitle());
        detailIntent.putExtra("DETAIL_EXTRA_CONTENT_URL", bean.getContent_url());
        detailIntent.putExtra("DETAIL_EXTRA_SHARE_URL", bean.getShare_url());
        detailIntent.putExtra("DETAIL_EXTRA_PUBLISH_NAME", bean.getPublisher_name());
        detailIntent.putExtra("DETAIL_EXTRA_DOC_ID", bean.getDoc_id());
        detailIntent.putExtra("DETAIL_EXTRA_VIEW_TYPE", bean.getView_type());
        detailIntent.putExtra("DETAIL_EXTRA_CONTENT_TYPE", bean.getContent_type());
        detailIntent.putExtra("DETAIL_EXTRA_LIKE_COUNT", bean.getLike_count());
        if (isIntentResolvable(activity, detailIntent)) {
            activity.startActivity(detailIntent);
        }

    }

    /**
     * Local broadcasts stay inside this process; receivers must register through
     * LocalBroadcastManager, because a receiver registered with Context.registerReceiver will not
     * get them.
     */
    public static void sendUploadVideoBroadcast() {
        Intent intent = new Intent("INTENT_ACTION_UPLOAD_VIDEO");
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }

    public static void sendTokenInvalidBroadcast() {
        Intent intent = new Intent("INTENT_ACTION_TOKEN_INVALID");
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }

    public static void sendNeedLoginBroadcast() {
        Intent intent = new Intent("INTENT_ACTION_NEED_LOGIN");
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }


    /**
     * Relays an activity result to local listeners; the original result Intent rides along as a
     * nested Parcelable extra under "data" and may be null.
     */
    public static void sendActivityResultBroadcast(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent("INTENT_ACTION_ACTIVITY_RESULT");
        intent.putExtra("request_code", requestCode);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }

    public static void sendShareVideoBroadcast() {
        Intent intent = new Intent("INTENT_ACTION_SHARE_VIDEO");
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }

    public static void sendWatchVideoBroadcast() {
        Intent intent = new Intent("INTENT_ACTION_WATCH_VIDEO");
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }

    public static void sendInviteFriendWatchBroadcast() {
        Intent intent = new Intent("INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO");
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }


    /**
     * The point count is sent as an int extra under "point".
     */
    public static void sendRewardBroadcast(int point) {
        Intent intent = new Intent("INTENT_ACTION_REWARD");
        intent.putExtra("point",point);
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Uses the same "point" extra key as sendRewardBroadcast, only with a different action.
     */
    public static void sendRewardBallBroadcast(int point) {
        Intent intent = new Intent("INTENT_ACTION_REWARD_BALL");
        intent.putExtra("point",point);
        LocalBroadcastManager.getInstance(VeeuSdk.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Uses the caller's context, but NEW_TASK is set so a non-Activity context also works.
     */
    public static void openFeedback(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/feedback_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Same launch pattern as openFeedback, targeting the lucky wheel URI.
     */
    public static void openLuckyWheel(Context context){
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/lucky_wheel_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other open methods, no package is set here, so resolution can match activities in
     * any app that declares this action and URI.
     */
    public static void openMain() {
        Context context = VeeuSdk.getAppContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/main_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Any URI string can be routed through the SDK's custom action, limited to the host package;
     * nothing opens if no activity there matches it.
     */
    public static void openUri(String uri) {
        Context context = VeeuSdk.getAppContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }


    public static void openAppStore(String url) {
        Context context = VeeuSdk.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A non-null url is opened with the standard ACTION_VIEW as given, with no resolvability
        // check.
        if (url != null) {
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            // resolveActivity checks whether any installed app handles the market: scheme for this
            // package id.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // No market app installed: open the store's web page instead
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                // The web fallback is started without its own resolvability check.
                context.startActivity(intent);
            }
        }
    }
}
