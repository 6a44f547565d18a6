/*
 * Static helpers that show a share sheet for a post and send its link to Facebook, Twitter, LINE,
 * WhatsApp, SMS, email or the clipboard. doShare builds a base URL, creates a ShareFragment and
 * gives it a listener. For each tapped channel, that listener tags the URL with buildShareUrl,
 * calls the matching channel method, forwards the tap to the caller's listener and reports an
 * event. Most channel methods shorten the URL through ShortUrlHelper, fall back to the long URL
 * when shortening fails, and prefix the text with buildSharePrefixedText or buildSharePrefix. The
 * host activity must forward onActivityResult here so Facebook results and rewarded Twitter
 * results are seen.
 */
package com.daltedex.veeu.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.HashUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.facebook.CallbackManager;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedsShareUtil {
    private static final String TAG = "FeedsShareUtil";

    /**
     * Holds the fragment made by the latest doShare call; each call replaces it.
     */
    private static ShareFragment currentShareHandler;
    /**
     * Set only when the Facebook share callback hands over its manager, and left set afterwards,
     * so every later activity result is forwarded to it too.
     */
    private static CallbackManager facebookCallbackManager;

    /**
     * Every result goes to the Facebook manager first, whatever its request code; after that only
     * request code 10002 is handled, and 10003 and all other codes fall through.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // twitter share that earns a reward
            case 10002:
                // On success, the reward broadcast is sent after the monitor log and the event
                // report. On failure, no broadcast is sent and the report also carries
                // is_installed as 1 or 0.
                if (resultCode == Activity.RESULT_OK) {
                    Logger.info(TAG, "shared success");
                    MonitorAssist.logThirdpartyShare(
                            298, "success",
                            "", isAppInstalled(VeeuSdk.getAppContext(), "com.twitter.android"), System.currentTimeMillis());

                    // report
                    EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                    shareInfo.share_platform = "twitter";
                    shareInfo.share_result = "success";
                    EventTracker.getInstance().reportShareResult(shareInfo, System.currentTimeMillis());

                    IntentLauncher.sendShareVideoBroadcast();
                } else {
                    Logger.warn(TAG, "shared failed");
                    EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                    shareInfo.share_platform = "twitter";
                    shareInfo.is_installed = isAppInstalled(VeeuSdk.getAppContext(), "com.twitter.android") ? 1 : 0;
                    shareInfo.share_result = "failure";
                    EventTracker.getInstance().reportShareResult(shareInfo, System.currentTimeMillis());
                    MonitorAssist.logThirdpartyShare(
                            298, "failure",
                            "", isAppInstalled(VeeuSdk.getAppContext(), "com.twitter.android"), System.currentTimeMillis());
                }

                break;
        }
    }

    /**
     * A null bean returns false with nothing shown; otherwise the post is shared with isPersonal
     * false and prefix type 1, and the caller's reward request is passed through.
     */
    public static boolean shareBean(Activity activity, VeeuPostBean bean, ShareFragment.ShareListener shareListener, boolean shouldReportReward) {
        if (bean == null) {
            Logger.error(TAG, "Illegal arguments!!");
            return false;
        } else {
            return doShare(activity, bean.getShare_url(),
                    bean.getDoc_id(),
                    bean.getVideo_type(),
                    bean.getContent_type(), false, shareListener, shouldReportReward, 1);
        }
    }

    /**
     * Same as shareBean, except that no reward is ever requested.
     */
    public static boolean shareBeanDefault(Activity activity, VeeuPostBean bean, ShareFragment.ShareListener shareListener) {
        if (bean == null) {
            Logger.error(TAG, "Illegal arguments!!");
            return false;
        } else {
            return doShare(activity, bean.getShare_url(),
                    bean.getDoc_id(),
                    bean.getVideo_type(),
                    bean.getContent_type(), false, shareListener, false, 1);
        }
    }

    /**
     * Returns true once the share sheet listener is set up, not when anything is actually sent.
     * The tapped channel decides what is sent later.
     */
    public static boolean doShare(final Activity activity,
                                  final String shareUrl, final String ctid, final String pageType,
                                  final String contentType,
                                  boolean isPersonal, final ShareFragment.ShareListener listener, boolean shouldReportReward, final int sharePrefixType) {
        // A reward is only recorded when the caller asks for one and the user is logged in; for
        // example, a request of true while logged out gives false.
        final boolean rewardFlag = shouldReportReward && VeeuApiService.isLogIn();

        Logger.debug(TAG, "doShare -- > editorName = [%s]", "com.facebook.katana");

        // A null activity throws in debug builds; in other builds it returns true without showing
        // anything.
        if (activity == null) {
            if (Logger.DEBUG) {
                throw new RuntimeException("cContext == null");
            }
            return true;
        }

        if (shareUrl == null) {
            return false;
        }
        String shareUrlTmp = shareUrl;
        if (sharePrefixType == 1) {
            Uri.Builder shareUrlBuilder = Uri.parse(shareUrl).buildUpon();
            String inviteCode = FeedsPreferences.getInstance().getString("VEEU_HOST_INVITE_CODE");
            if (!TextUtils.isEmpty(inviteCode)) {
                shareUrlBuilder.appendQueryParameter("invite_code", inviteCode);
            }
            shareUrlBuilder.appendQueryParameter("flag", "dividend");
            shareUrlTmp = shareUrlBuilder.toString();
        }
        final String finalUrl = shareUrlTmp;
        currentShareHandler = new ShareFragment(activity,
                isPersonal, new ShareFragment.ShareListener() {
            // These two report objects are created once per sheet and reused by every tap, so each
            // handler overwrites the same fields before reporting.
            private EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            private EventLog.DocData docData = new EventLog.DocData();

            @Override
            public void onFacebookClick() {
                // Channel tracking parameters go after the invite parameters, so the Facebook link
                // ends in ...&flag=dividend&u=...&os=adr&sp=fb&ts=...; the channel action runs
                // first, then the caller's listener, then the report.
                String url = buildShareUrl(activity, finalUrl, "fb");
                // Facebook gets the plain tagged URL with no prefix text or shortening, so
                // sharePrefixType is not passed on.
                FeedsShareUtil.shareToFacebook(activity, url, ctid, pageType, rewardFlag);

                if (listener != null)
                    listener.onFacebookClick();

                shareInfo.shared_doc_id = ctid;
                docData.page_type = pageType;
                docData.content_type = contentType;
                docData.doc_id = ctid;
                EventTracker.getInstance().reportShareToFacebook(docData, shareInfo,
                        activity.getClass().getName(), System.currentTimeMillis());

            }

            @Override
            public void onTwitterClick() {
                // The Twitter path passes the prefix type so the host callback receives the prefix
                // text and the URL separately.
                String url = buildShareUrl(activity, finalUrl, "tt");
                FeedsShareUtil.shareToTwitter2(activity, url, rewardFlag, sharePrefixType);

                if (listener != null)
                    listener.onTwitterClick();

                shareInfo.shared_doc_id = ctid;
                docData.page_type = pageType;
                docData.content_type = contentType;
                docData.doc_id = ctid;
                EventTracker.getInstance().reportShareToTwitter(docData, shareInfo,
                        activity.getClass().getName(), System.currentTimeMillis());

            }

            @Override
            public void onLineClick() {
                String url = buildShareUrl(activity, finalUrl, "line");
                // LINE, WhatsApp, SMS and email all use the same order: tag the URL, send it,
                // notify the caller, then report with the current activity's class name.
                FeedsShareUtil.shareToLine(activity, url, ctid, pageType, rewardFlag, sharePrefixType);

                if (listener != null)
                    listener.onLineClick();

                shareInfo.shared_doc_id = ctid;
                docData.page_type = pageType;
                docData.content_type = contentType;
                docData.doc_id = ctid;
                EventTracker.getInstance().reportShareToLine(docData, shareInfo,
                        activity.getClass().getName(), System.currentTimeMillis());

            }

            @Override
            public void onWhatsAppClick() {
                String url = buildShareUrl(activity, finalUrl, "wa");
                FeedsShareUtil.shareToWhatsApp(activity, url, ctid, pageType, rewardFlag, sharePrefixType);

                if (listener != null)
                    listener.onWhatsAppClick();

                shareInfo.shared_doc_id = ctid;
                docData.page_type = pageType;
                docData.content_type = contentType;
                docData.doc_id = ctid;
                EventTracker.getInstance().reportShareToWhatsApp(docData, shareInfo,
                        activity.getClass().getName(), System.currentTimeMillis());

            }

            @Override
            public void onCopyLinkClick() {
                // Copy-link never records a reward, so only the URL and prefix type are passed.
                String url = buildShareUrl(activity, finalUrl, "cp");
                FeedsShareUtil.copyToClipboard(activity, url, sharePrefixType);

                if (listener != null)
                    listener.onCopyLinkClick();

                shareInfo.shared_doc_id = ctid;
                docData.page_type = pageType;
                docData.content_type = contentType;
                docData.doc_id = ctid;
                EventTracker.getInstance().reportCopyLink(docData, shareInfo,
                        activity.getClass().getName(), System.currentTimeMillis());

            }

            @Override
            public void onSmsClick() {
                String url = buildShareUrl(activity, finalUrl, "sms");
                shareViaSms(activity, url, rewardFlag, sharePrefixType);

                if (listener != null)
                    listener.onSmsClick();

                shareInfo.shared_doc_id = ctid;
                docData.page_type = pageType;
                docData.content_type = contentType;
                docData.doc_id = ctid;
                EventTracker.getInstance().reportShareViaSms(docData, shareInfo,
                        activity.getClass().getName(), System.currentTimeMillis());

            }

            @Override
            public void onEmailClick() {
                String url = buildShareUrl(activity, finalUrl, "email");
                shareViaEmail(activity, url, rewardFlag, sharePrefixType);

                if (listener != null)
                    listener.onEmailClick();

                shareInfo.shared_doc_id = ctid;
                docData.page_type = pageType;
                docData.content_type = contentType;
                docData.doc_id = ctid;
                EventTracker.getInstance().reportShareViaEmail(docData, shareInfo,
                        activity.getClass().getName(), System.currentTimeMillis());

            }
        }, false);

        return true;
    }

    /**
     * Reads the cached user JSON and appends the URL after the formatted prefix string. If parsing
     * gives a null bean, prefix type 1 uses the nickname VeeU and prefix type 2 uses an empty
     * invite code. When the bean is not null, its user object is dereferenced directly. Any prefix
     * type other than 1 or 2 throws IllegalArgumentException, and this happens inside the share
     * callbacks.
     */
    private static String buildSharePrefixedText(String url, int sharePrefixType) {
        Gson gson = new Gson();
        VeeuUserBean bean = gson.fromJson(FeedsPreferences.getInstance().getString("VEEU_HOST_USER_INFO_WITH_INVITE_CODE", ""), VeeuUserBean.class);
        switch (sharePrefixType) {
            case 1:
                String shareNickName = "VeeU";
                if (bean != null) {
                    // Type 1 puts the nickname into veeu_share_prefix_1; type 2 below puts the
                    // invite code into veeu_share_prefix_2.
                    shareNickName = bean.getUser().getNickname();
                }
                return String.format(VeeuSdk.getAppContext().getResources().getString(R.string.veeu_share_prefix_1), shareNickName) + url;
            case 2:
                String inviteCode = "";
                if (bean != null) {
                    inviteCode = bean.getUser().getInvite_code();
                }

                return String.format(VeeuSdk.getAppContext().getResources().getString(R.string.veeu_share_prefix_2), inviteCode) + url;
        }
        throw new IllegalArgumentException("share prefix type error !");
    }

    /**
     * Same lookup and formatting as buildSharePrefixedText, but without the URL, for the Twitter
     * path where the host callback takes the text and the link separately.
     */
    private static String buildSharePrefix(int sharePrefixType) {
        Gson gson = new Gson();
        VeeuUserBean bean = gson.fromJson(FeedsPreferences.getInstance().getString("VEEU_HOST_USER_INFO_WITH_INVITE_CODE", ""), VeeuUserBean.class);
        switch (sharePrefixType) {
            case 1:
                String shareNickName = "VeeU";
                if (bean != null) {
                    shareNickName = bean.getUser().getNickname();
                }
                return String.format(VeeuSdk.getAppContext().getResources().getString(R.string.veeu_share_prefix_1), shareNickName);
            case 2:
                String inviteCode = "";
                if (bean != null) {
                    inviteCode = bean.getUser().getInvite_code();
                }
                return String.format(VeeuSdk.getAppContext().getResources().getString(R.string.veeu_share_prefix_2), inviteCode);
        }
        throw new IllegalArgumentException("share prefix type error !");
    }

    /**
     * Unlike the other channels, this method has no network check. It returns quietly on a null
     * activity or an empty URL.
     */
    public static void shareViaSms(final Activity activity, final String url0, final boolean rewardFlag, final int sharePrefixType) {
        if (activity == null || TextUtils.isEmpty(url0)) {
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with an smsto: URI matches only messaging apps; resolveActivity is null
        // when none is installed, and then a not-found message is shown instead.
        intent.setData(Uri.parse("smsto:"));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ShortUrlHelper.shorten(url0, new ShortUrlHelper.Callback() {
                @Override
                public void onSuccess(String url) {
                    // On success the shortened URL is used. On failure the original url0 is used
                    // instead of the callback's argument. Both paths store the reward flag and
                    // platform code 296 before launching.
                    intent.putExtra("sms_body", buildSharePrefixedText(url, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 296);
                    activity.startActivity(intent);
                }

                @Override
                public void onFailure(String url) {
                    intent.putExtra("sms_body", buildSharePrefixedText(url0, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 296);
                    activity.startActivity(intent);
                }
            });

        } else
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.veeu_sms_not_found));
    }

    /**
     * Checks for a network before resolving an email app, so being offline shows the network error
     * even when a mail app exists.
     */
    public static void shareViaEmail(final Activity activity, final String url0, final boolean rewardFlag, final int sharePrefixType) {
        if (activity == null || TextUtils.isEmpty(url0))
            return;

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A mailto: URI restricts the SENDTO intent to email clients. The chooser lets the user
        // pick one, and platform code 295 is stored before launch.
        intent.setData(Uri.parse("mailto:"));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ShortUrlHelper.shorten(url0, new ShortUrlHelper.Callback() {
                @Override
                public void onSuccess(String url) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildSharePrefixedText(url, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 295);
                    activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
                }

                @Override
                public void onFailure(String url) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildSharePrefixedText(url0, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 295);
                    activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
                }
            });

        } else
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.veeu_email_not_found));
    }

    public static void shareToWhatsApp(final Activity activity, final String shareUrl, final String ctid, final String pageType,
                                       final boolean rewardFlag, final int sharePrefixType) {
        Logger.debug(TAG, "shareToWhatsApp -- > mVideoCtid = [%s], url = [%s]", ctid, shareUrl);

        if (activity == null || TextUtils.isEmpty(shareUrl))
            return;

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        // ACTION_SEND with text/plain is pinned to the WhatsApp package, so resolveActivity is
        // null exactly when that package cannot take it. NEW_TASK lets it start outside the
        // caller's task.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ShortUrlHelper.shorten(shareUrl, new ShortUrlHelper.Callback() {
                @Override
                public void onSuccess(String url) {
                    // The shortened URL is prefixed as EXTRA_TEXT, and platform code 297 is stored
                    // before launch. The failure path uses the long shareUrl in the same way.
                    intent.putExtra(Intent.EXTRA_TEXT, buildSharePrefixedText(url, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 297);
                    activity.startActivity(intent);
                }

                @Override
                public void onFailure(String url) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildSharePrefixedText(shareUrl, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 297);
                    activity.startActivity(intent);
                }
            });

        } else {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.veeu_whatsapp_not_found));
        }
    }

    public static void shareToLine(final Activity activity, final String shareUrl, final String ctid,
                                   final String pageType, final boolean rewardFlag, final int sharePrefixType) {
        Logger.debug(TAG, "shareToLine -- > mVideoCtid = [%s], url = [%s]", ctid, shareUrl);

        if (activity == null || TextUtils.isEmpty(shareUrl))
            return;

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("jp.naver.line.android");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ShortUrlHelper.shorten(shareUrl, new ShortUrlHelper.Callback() {
                @Override
                public void onSuccess(String url) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildSharePrefixedText(url, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 294);
                    Intent lineMessage = new Intent(Intent.ACTION_VIEW, buildLineUri(url, sharePrefixType));
                    lineMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(lineMessage);
                }

                @Override
                public void onFailure(String url) {
                    intent.putExtra(Intent.EXTRA_TEXT, buildSharePrefixedText(shareUrl, sharePrefixType));
                    FeedsPreferences.getInstance().putBoolean("SHARE_REWARD", rewardFlag);
                    FeedsPreferences.getInstance().putInt("SHARE_REWARD_PLATFORM", 294);
                    Intent lineMessage = new Intent(Intent.ACTION_VIEW, buildLineUri(shareUrl, sharePrefixType));
                    lineMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(lineMessage);
                }
            });

        } else {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.veeu_line_not_found));
        }
    }

    private static Uri buildLineUri(String url, int sharePrefixType) {
        StringBuilder uriStringBuilder = new StringBuilder("line://msg/");
        uriStringBuilder.append("text/");
        try {
            uriStringBuilder.append(URLEncoder.encode(buildSharePrefixedText(url, sharePrefixType), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Uri.parse(uriStringBuilder.toString());
    }

    /**
     * The post itself is handed to the host's shareToFB callback. This class only handles the
     * outcome: each result is logged under monitor code 299 and reported with its own result
     * string.
     */
    public static void shareToFacebook(Activity activity, final String shareUrl, final String ctid, final String pageType,
                                       final boolean rewardFlag) {
        Logger.debug(TAG, "shareToFB -- > mVideoCtid = [%s], url = [%s]", ctid, shareUrl);

        if (activity == null || TextUtils.isEmpty(shareUrl))
            return;

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        VeeuSdk.getCallback().shareToFB(activity, shareUrl, new com.daltedex.veeu.ShareCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.debug(getClass().getSimpleName(), "result = [%s]", result);
                MonitorAssist.logThirdpartyShare(299, "success", result,
                        isAppInstalled(VeeuSdk.getAppContext(), "com.facebook.katana"),
                        System.currentTimeMillis());

                // The reward broadcast goes out only on success, and only when a reward was
                // allowed; cancel and error never send it.
                if (rewardFlag) {
                    IntentLauncher.sendShareVideoBroadcast();
                }

                // report
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "facebook";
                shareInfo.share_result = "success";
                EventTracker.getInstance().reportShareResult(shareInfo, System.currentTimeMillis());
            }

            @Override
            public void onCancel() {
                Logger.debug(getClass().getSimpleName(), "onCancel");
                MonitorAssist.logThirdpartyShare(299, "cancel", "onCancel",
                        isAppInstalled(VeeuSdk.getAppContext(), "com.facebook.katana"),
                        System.currentTimeMillis());

                // report
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "facebook";
                shareInfo.share_result = "cancel";
                EventTracker.getInstance().reportShareResult(shareInfo, System.currentTimeMillis());
            }

            @Override
            public void onError(String msg) {
                Logger.debug(getClass().getSimpleName(), "error = [%s]", msg);
                MonitorAssist.logThirdpartyShare(299, "error", "onError; msg : " + msg,
                        isAppInstalled(VeeuSdk.getAppContext(), "com.facebook.katana"),
                        System.currentTimeMillis());

                // report
                EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
                shareInfo.share_platform = "facebook";
                shareInfo.failure_reason = "error_message=" + msg;
                shareInfo.share_result = "failure";
                EventTracker.getInstance().reportShareResult(shareInfo, System.currentTimeMillis());
            }

            @Override
            public void onCallbackManagerReady(CallbackManager callbackManager) {
                // Stored statically so that onActivityResult can forward the Facebook activity
                // result to this manager.
                facebookCallbackManager = callbackManager;
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which leaves the result
     * false. Because the return sits in finally, any other exception thrown here is also discarded
     * and yields false.
     */
    private static boolean isAppInstalled(Context cContext, String packageName) {
        boolean isInstalled = false;

        try {
            PackageInfo packageInfo = cContext.getPackageManager().getPackageInfo(packageName, 0);
            Logger.debug(TAG, "packageInfo = [%s]", packageInfo);
            if (packageInfo != null)
                isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.DEBUG)
                e.printStackTrace();
        } finally {
            return isInstalled;
        }
    }

    /**
     * Shortens the URL, then builds and starts the Twitter intent on the UI thread. A null intent
     * from the host callback means nothing is launched.
     */
    private static void shareToTwitter2(Activity activity, final String url0, final boolean rewardFlag, final int sharePrefixType) {
        if (activity == null || TextUtils.isEmpty(url0))
            return;

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            DialogUtils.showMessage(activity, activity.getResources().getString(R.string.biu_send_comment_network_error));
            return;
        }

        // request code 10002 marks a rewarded share, 10003 an unrewarded one
        ShortUrlHelper.shorten(url0, new ShortUrlHelper.Callback() {
            @Override
            public void onSuccess(String url) {
                activity.runOnUiThread(() -> {
                    Intent intent = VeeuSdk.getCallback().shareToTwitter(activity, buildSharePrefix(sharePrefixType), url);
                    if (intent != null) {
                        // Only request code 10002 is checked in onActivityResult, so the outcome
                        // of an unrewarded Twitter share is not reported.
                        if (rewardFlag) {
                            activity.startActivityForResult(intent, 10002);
                        } else {
                            activity.startActivityForResult(intent, 10003);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String url) {
                activity.runOnUiThread(() -> {
                    // The fallback uses the long url0, because the callback's argument is not used
                    // on failure.
                    Intent intent = VeeuSdk.getCallback().shareToTwitter(activity, buildSharePrefix(sharePrefixType), url0);
                    if (intent != null) {
                        if (rewardFlag) {
                            activity.startActivityForResult(intent, 10002);
                        } else {
                            activity.startActivityForResult(intent, 10003);
                        }
                    }
                });
            }
        });

    }

    /**
     * The activity is only checked inside the callbacks, so with a null activity the URL is still
     * shortened but nothing is copied. No reward flag or platform code is stored for this channel.
     */
    private static void copyToClipboard(final Activity activity, final String url0, final int sharePrefixType) {
        if (TextUtils.isEmpty(url0))
            return;

        ShortUrlHelper.shorten(url0, new ShortUrlHelper.Callback() {
            @Override
            public void onSuccess(String url) {
                if (activity != null)
                    activity.runOnUiThread(() -> {
                        // The clipboard comes from the application context, while the copied
                        // message is shown on the given activity.
                        ClipboardManager clipboard = (ClipboardManager)
                                VeeuSdk.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(buildSharePrefixedText(url, sharePrefixType));

                        DialogUtils.showMessage(activity, activity.getResources().getString(R.string.copied));
                    });

            }

            @Override
            public void onFailure(String url) {
                if (activity != null)
                    activity.runOnUiThread(() -> {
                        ClipboardManager clipboard = (ClipboardManager)
                                VeeuSdk.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(buildSharePrefixedText(url0, sharePrefixType));

                        DialogUtils.showMessage(activity, activity.getResources().getString(R.string.copied));
                    });

            }
        });

    }

    private static String buildShareUrl(Context cxContext, String url, String sp) {
        Uri.Builder shareUrlBuilder = Uri.parse(url).buildUpon();
        shareUrlBuilder.appendQueryParameter("u", FeedsPreferences.getInstance().getHostUserId());
        shareUrlBuilder.appendQueryParameter("os", "adr");
        shareUrlBuilder.appendQueryParameter("sp", sp);
        shareUrlBuilder.appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        String vc = DeviceIdUtils.getDeviceId(cxContext);
        // The device id is sent only as its SHA-1 hex digest; when no id is available, the d
        // parameter is left out entirely.
        if (vc != null)
            shareUrlBuilder.appendQueryParameter("d", HashUtils.sha1Hex(vc));
        return shareUrlBuilder.toString();
    }
}
