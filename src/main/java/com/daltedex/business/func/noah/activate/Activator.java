/*
 * Runs device activation and stores the resulting token. When the app version has changed, the
 * singleton's constructor moves the current token into ACTIVATE_OLD_TOKEN and clears
 * ACTIVATE_TOKEN; that token is the login token's auth_token cookie, or the stored one if the
 * cookie is absent. The constructor then starts a background handler thread and installs an
 * EdenAssist. activate either hands off to a delegate or posts doActivate, which picks NEW or
 * UPGRADE from the old token, sends the old token as a cookie for upgrades, and asks eden to init
 * and activate. Eden's callbacks lead to onActivateFinished, which persists a new token and
 * notifies TokenListeners.
 */
package com.daltedex.business.func.noah.activate;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.eden.ActivateType;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 激活模块
 */
public class Activator {

    /**
     * Set by activate and cleared 3 seconds after eden reports a token, so repeat calls in that
     * window are dropped.
     */
    private volatile boolean activating = false;// 防止短时间内启动多个激活
    /**
     * Runs doActivate and the delayed reset on the dedicated activator thread.
     */
    private Handler handler;

    private Context context;
    private EdenAssist assist;

    /**
     * 激活结果
     */
    private static boolean activated = false;

    private static Activator instance;

    private ActivateDelegate delegate;

    /**
     * Guarded by its own monitor. notifyTokenAvailable copies it before calling out, so listeners
     * may add or remove themselves during the callback.
     */
    private final ArrayList<TokenListener> listeners = new ArrayList<>();

    /**
     * 获取到新token时回调
     */
    public interface TokenListener {
        void onTokenAvailable(String token);
    }

    /**
     * 激活结果回调
     */
    private com.daltedex.eden.ActivateListener activateListener = new com.daltedex.eden.ActivateListener() {
        @Override
        public void onTokenAvailable(String token) {
            bbase.log("Activator->activate onTokenAvailable ->" + !TextUtils.isEmpty(token));
            onActivateFinished(token);
        }

        @Override
        public void onActivateResult(boolean isComplete) {
            // Stored for onActivateFinished, which reports it as isActivateComplete. Init status
            // is marked COMPLETE whether or not activation succeeded.
            activated = isComplete;
            bbase.log("Activator->activate onActivateResult ->" + activated);
            bbase.initManager.setInitStatus(bbase.BBaseInitStatus.COMPLETE);

            if (activated) {
                try {
                    // On success, ServerLocator refreshes the region; a failure here is only
                    // printed.
                    ServerLocator.updateRegion(true);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    };

    /**
     * 重置激活开关的rnnable
     */
    Runnable resetActivatingTask = new Runnable() {
        @Override
        public void run() {
            activating = false;
        }
    };

    private Activator(Context context) {
        this.context = context.getApplicationContext();

        // 处理Activate的token和oldToken
        if (ActivationHelper.isVersionChanged(this.context)) {
            // The login token is parsed as a cookie string, and its auth_token takes priority over
            // the stored activation token as the old token.
            String activateToken = extractAuthToken(bbase.getAppConfig().getLoginToken());
            if (!TextUtils.isEmpty(activateToken)) {
                PreferenceStore.getInstance(this.context).put(SettingId.ACTIVATE_OLD_TOKEN, activateToken);
            } else {
                // 如果有token，先保存token为oldToken
                activateToken = PreferenceStore.getInstance(this.context).getString(SettingId.ACTIVATE_TOKEN);
                if (!TextUtils.isEmpty(activateToken)) {
                    PreferenceStore.getInstance().put(SettingId.ACTIVATE_OLD_TOKEN, activateToken);
                }
            }
            // With the current token cleared, ActivationHelper reports not activated until a new
            // token is stored, and that check starts a fresh activation.
            PreferenceStore.getInstance().put(SettingId.ACTIVATE_TOKEN, null);
        }

        initHandler(this.context);
    }

    /**
     * Return activator instance.
     *
     * @return Activator instance
     */
    public synchronized static Activator getInstance(Context context) {
        // Built lazily under the class lock. Only the first caller's context is used, reduced to
        // its application context.
        if (instance == null)
            instance = new Activator(context);
        return instance;
    }

    public void addListener(TokenListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are ignored, so ActivationHelper can register its
            // shared listener again on each addListener.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(TokenListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyTokenAvailable(String token) {
        Object[] array = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                // Snapshot taken under the lock. Listeners run outside it, on whatever thread
                // delivered the token.
                array = listeners.toArray();
            }
        }

        if (array != null) {
            for (int i = 0, count = array.length; i < count; ++i) {
                TokenListener listener = (TokenListener) array[i];
                listener.onTokenAvailable(token);
            }
        }
    }

    private void initHandler(final Context context) {
        HandlerThread thread = new HandlerThread("activator");
        thread.start();
        // The thread must be started first; HandlerThread.getLooper returns null for a thread that
        // has not been started.
        handler = new Handler(thread.getLooper());
        initAssist(context);
    }

    private void initAssist(final Context context) {
        assist = new EdenAssist(context);
        // Registered with eden as its Assist in the constructor, before any activation can run.
        com.daltedex.eden.Eden.setAssist(assist);
    }

    public String getToken() {
        return assist != null ? assist.getToken() : null;
    }

    public EdenAssist getAssist() {
        return assist;
    }

    /**
     * Call this method proactively to activate; Try to hit server to fetch token.
     */
    public synchronized void activate() {
        // A second call while the flag is set is logged and dropped, on the delegate path as well.
        if (activating) {
            bbase.log("Activator->activate isActivating return");
            return;
        }
        activating = true;
        if (delegate != null) {
            /* Enter here, 使用delegate激活方式 */
            activateStartTime = SystemClock.elapsedRealtime();
            bbase.log("Activator->activate with delegate");
            delegate.activate(new ActivateDelegate.ActivateCallback() {

            });
        } else {
            /* Enter here, 使用 eden 激活方式 */
            handler.post(() -> doActivate());
        }
    }

    private long activateStartTime;
    private void doActivate() {

        // The start time feeds the consume_time field that onActivateFinished reports.
        activateStartTime = SystemClock.elapsedRealtime();
        bbase.log("Activator->activate start");

        ActivateType type = getActivateType();
        bbase.getUsage().record("/B/ACTIVATE_REQUEST", type.name());

        // Type and cookie are handed to eden before Eden.init and Eden.activate, which both
        // receive activateListener.
        sendActivateRequest(type);
        com.daltedex.eden.Eden.setActivateType(type, context);
        com.daltedex.eden.Eden.init(context, activateListener);
        com.daltedex.eden.Eden.activate(context, activateListener);
    }

    private void sendActivateRequest(ActivateType type) {
        // Only UPGRADE requests send a cookie; e.g. an old token abc yields auth_token=abc.
        if (type != ActivateType.NEW) {
            StringBuilder stringBuilder = new StringBuilder();
            String oldToken = PreferenceStore.getInstance(context).getString(SettingId.ACTIVATE_OLD_TOKEN);
            stringBuilder.append("auth_token=").append(oldToken);
            com.daltedex.eden.Eden.setCookie(stringBuilder.toString(), context);
        }
    }

    /**
     * Synchronized with activate. The reset is scheduled first, so the flag clears 3 seconds later
     * even when the token is rejected.
     */
    private synchronized void onActivateFinished(String token) {
        // 3秒后去掉activating标记
        handler.postDelayed(resetActivatingTask, 3000);
        // 激活token
        String activateToken = extractAuthToken(token);
        // 获取保存到oldToken
        String oldToken = PreferenceStore.getInstance(context).getString(SettingId.ACTIVATE_OLD_TOKEN);
        bbase.log("Activator->activate activateFinished: token " + !TextUtils.isEmpty(token));
        bbase.log("Activator->activate activateFinished: oldToken " + !TextUtils.isEmpty(oldToken));

        Map<String, Object> map = new HashMap<>();
        map.put("token", activateToken);
        map.put("oldToken", oldToken);
        map.put("isActivateComplete", activated);
        map.put("consume_time", SystemClock.elapsedRealtime() - activateStartTime);
        // An empty token, or one equal to the old token, is reported as invalid and nothing is
        // stored. Listeners are not notified and the device stays unactivated.
        if (TextUtils.isEmpty(activateToken)
                || activateToken.equals(oldToken)) {
            // 后台一直返回oldToken,或者返回空进入这里
            bbase.getUsage().record("/B/ACTIVATE_TOKEN_INVALID", map);
        } else {
            // 正常分支
            bbase.getUsage().record("/B/ACTIVATE_FINISH", map);
            int version = DeviceIdUtils.getVersionCode(context);
            bbase.log("Activator", "activateFinished version: " + version);
            // Storing the current version makes isVersionChanged false until the next upgrade. The
            // new token also becomes the old token for the next UPGRADE request.
            PreferenceStore.getInstance(context).put(SettingId.LAST_ACTIVATE_VERSION, version);
            PreferenceStore.getInstance(context).put(SettingId.ACTIVATE_TOKEN, activateToken);
            PreferenceStore.getInstance(context).put(SettingId.ACTIVATE_OLD_TOKEN, activateToken);
            PreferenceStore.getInstance(context).put("BBASE_LAST_ACTIVATE_SUCCESS_TIME", System.currentTimeMillis());
            notifyTokenAvailable(activateToken);
        }
    }

    /**
     * Given a=1; auth_token="xyz" it returns xyz. Without an auth_token pair, the whole text is
     * returned minus quotes. Null or empty input gives an empty string.
     */
    private String extractAuthToken(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            String[] cookies = text.split(";");
            if (cookies != null) {
                for (String cookie : cookies) {
                    if (cookie != null) {
                        // A limit of 2 keeps any = inside the value.
                        String[] keyVal = cookie.split("=", 2);
                        if (keyVal != null && keyVal.length > 1) {
                            String key = keyVal[0].trim();
                            String val = keyVal[1].trim();
                            if ("auth_token".equals(key)) {
                                text = val;
                                break;
                            }
                        }
                    }
                }
            }
            text = text.replace("\"", "");
        }
        return text;
    }

    private ActivateType getActivateType() {
        String authToken = PreferenceStore.getInstance(context).getString(SettingId.ACTIVATE_OLD_TOKEN);
        // An empty old token means first activation (NEW); otherwise UPGRADE, which sends the old
        // token as a cookie.
        if (TextUtils.isEmpty(authToken)) {
            return ActivateType.NEW;
        } else {
            return ActivateType.UPGRADE;
        }
    }

    public boolean isActivating() {
        return activating;
    }
}
