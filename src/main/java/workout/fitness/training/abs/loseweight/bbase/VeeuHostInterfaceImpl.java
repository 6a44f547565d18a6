/*
 * Answers the short-video SDK's host callbacks: the ad switch, plain-text sharing, package
 * version, A/B config and token handling. A token comes from ServerUtils. When there is none,
 * checkToken registers an activation listener, which later passes the token to the validator on
 * the main thread. When the server rejects a token, onTokenInvalid either clears the login and
 * broadcasts a logout, or refreshes the channel on a background executor. Login requests from the
 * SDK arrive as showPopup and open this app's login page.
 */
package workout.fitness.training.abs.loseweight.bbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.veeu.HostInterface;
import com.daltedex.veeu.PopupAdController;
import com.daltedex.veeu.PopupListener;
import com.daltedex.veeu.ShareCallback;
import com.daltedex.veeu.TokenValidator;

import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.common.MainThread;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ServerUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/**
 * 本应用提供给短视频 SDK（veeu）的宿主接口：广告开关、分享、登录 token、版本信息；SDK 需要登录时由本应用登录
 */
public class VeeuHostInterfaceImpl implements HostInterface, PopupAdController {
    private final Context context;

    public VeeuHostInterfaceImpl(Context context) {
        // Keeps only the application context, so holding this object does not keep an Activity
        // alive; it is used for package lookups and local broadcasts.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean needAds() {
        // Premium users get no SDK ads.
        return !SMSettings.getInstance().isPremiumUser();
    }

    @Override
    public Intent shareToTwitter(Context context, String activityTag, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // Both share methods send the url as plain text through an untitled system chooser, so the
        // user picks the target app whatever the method name says.
        return Intent.createChooser(intent, null);
    }

    @Override
    public void shareToFB(Activity activity, String url, ShareCallback shareCallback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The callback fires right after the chooser is launched, not after the share finishes,
        // and it reports "facebook" every time.
        activity.startActivity(Intent.createChooser(intent, null));
        if (shareCallback != null) {
            shareCallback.onShareFinished("facebook");
        }
    }

    @Override
    public void goFeedsTab(Activity activity) {
        PageNavigator.getInstance().openMain(activity, true);
    }

    @Override
    public void usageSend() {
    }

    /**
     * Returns null on any lookup failure, so the version getters fall back to 0 for the code and
     * an empty string for the name.
     */
    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    @Override
    public String getHoroscopeName() {
        return "";
    }

    @Override
    public String getReportEmail() {
        // A new BConfig is created on every call.
        return new BConfig().getFeedBackEmailAddress();
    }

    @Override
    public String getExperimentMark() {
        return "";
    }

    @Override
    public boolean getABtestBoolValue(String key, boolean defaultValue) {
        // Both A/B getters read the same remote config store and pass the caller's default through
        // to it.
        return bbase.ezalter().getBoolean(key, defaultValue);
    }

    @Override
    public String getABtestStringValue(String key, String defaultValue) {
        return bbase.ezalter().getConfig(key, defaultValue);
    }

    /**
     * 登录用户的 token，未登录时为设备激活的 token
     */
    @Override
    public String getToken() {
        return ServerUtils.getDefaultChannel();
    }

    /**
     * 已有 token 时返回 true；否则在后台请求激活，取得 token 后交给 validator
     */
    @Override
    public boolean checkToken(final TokenValidator validator) {
        // A non-empty token returns true at once, and in that case the validator is not called.
        if (!TextUtils.isEmpty(getToken())) {
            return true;
        }
        // the SDK activates the device when it has no token, and tells once it has one
        ActivationHelper.addListener(new ActivationHelper.ActivationListener() {
            @Override
            public void onActivated() {
                // The token is read again after activation; if it is still empty or there is no
                // validator, nothing is delivered.
                final String token = getToken();
                if (!TextUtils.isEmpty(token) && validator != null) {
                    // Posted so that validate runs on the main thread, whatever thread reports the
                    // activation.
                    MainThread.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            validator.validate(token);
                        }
                    });
                }
            }
        });
        // false tells the SDK that the token is pending; each call made without a token adds
        // another listener.
        return false;
    }

    /**
     * 服务器认为 token 失效：登录用户退出登录；未登录时重新激活设备
     */
    @Override
    public void onTokenInvalid() {
        // A non-empty auth token marks a logged-in user.
        if (!TextUtils.isEmpty(LoginSession.getInstance().getAuthToken())) {
            LoginSession.getInstance().clearLoginInfo();
            // Receivers registered for this action on the local broadcast manager react to the
            // logout.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("INTENT_ACTION_LOGOUT_SUCCESS"));
        } else {
            TaskExecutors.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Called with true on TaskExecutors.EXECUTOR rather than on the calling
                    // thread.
                    ServerUtils.getChannel(true);
                }
            });
        }
    }

    /**
     * SDK 需要登录（评论、签到、上传等）时打开本应用的登录页
     */
    @Override
    public void showPopup(Activity activity, int adKey, PopupListener listener) {
        // adKey and listener are ignored, so the listener gets no result back from the login page.
        PageNavigator.getInstance().startLogin(activity);
    }

    @Override
    public boolean isPopupReady() {
        // Always ready, because the popup is only the login page.
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }
}
