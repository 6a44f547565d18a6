/*
 * Implements UsageReporter as a process-wide singleton registered with bbase. Plain record calls
 * go to the UsageTracker singleton, and the id-based ones go to RainbowUsage when it exists.
 * startActive and startRdau send the two active statistics through ActiveStatistic. Each is
 * guarded by a static in-progress flag and a five-minute throttle stored in PreferenceStore, and
 * each waits for activation before sending. The listeners clear the flags, and on success they
 * store the throttle timestamp.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.tark.active_statistic.ActiveInfo;
import com.daltedex.tark.active_statistic.ActiveListener;
import com.daltedex.tark.active_statistic.ActiveStatistic;
import com.daltedex.tark.rainbow_usage.RainbowUsage;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

public final class UsageReporterImpl implements UsageReporter {
    /**
     * Volatile, so the double-checked lock in install publishes a fully built instance to other
     * threads.
     */
    private static volatile UsageReporterImpl instance;
    private static final Object lock = new Object();

    /**
     * True from the moment startActive starts a send until activeListener reports a result.
     */
    private static boolean activeRecording = false;

    private static boolean rdauRecording = false;

    private static boolean initialized = false;

    public static void install() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UsageReporterImpl();
                }
            }
        }
        // Runs on every install, even when the instance already existed, so each call registers
        // the same object again.
        bbase.ServiceRegistry.registerUsageService(instance);
    }

    private UsageReporterImpl() {

    }

    @Override
    public void init() {
        // initialized is set only after initialize returns, so a call that throws
        // IllegalArgumentException leaves it false and the next init tries again.
        if (!initialized) {
            try {
                UsageRecorder.initialize(new UsageConfig(bbase.getContext()));
                initialized = true;

                // Sends whatever is already queued once the recorder is set up.
                flush();
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
    }

    @Override
    public void recordFlag(String key) {
        UsageTracker.getInstance().recordAll(key, "1");
    }

    @Override
    public void recordBoolean(String key, boolean bvalue) {
        UsageTracker.getInstance().recordBoolean(key, bvalue);
    }

    @Override
    public void recordMap(String key, Map map) {
        UsageTracker.getInstance().recordAllMap(key, map);
    }

    @Override
    public void recordInt(String key, int ivalue) {
        UsageTracker.getInstance().recordInt(key, ivalue);
    }

    @Override
    public void recordLong(String key, long ivalue) {
        UsageTracker.getInstance().recordLong(key, ivalue);
    }

    @Override
    public void recordString(String key, String value) {
        UsageTracker.getInstance().recordAll(key, value);
    }

    @Override
    public void recordTypedMap(String type, String usageType, Map map) {
        UsageTracker.getInstance().recordTypedMap(type, usageType, map);
    }

    @Override
    public void recordTypedValue(String type, String usageType, String usageValue) {
        UsageTracker.getInstance().recordTypedValue(type, usageType, usageValue);
    }

    @Override
    public void recordUsageBoolean(String key, boolean bvalue) {
        UsageTracker.getInstance().recordUsageBoolean(key, bvalue);
    }

    @Override
    public void recordUsageOnlyMap(String key, Map map) {
        UsageTracker.getInstance().recordUsageOnlyMap(key, map);
    }

    @Override
    public void recordUsageInt(String key, int ivalue) {
        UsageTracker.getInstance().recordUsageInt(key, ivalue);
    }

    @Override
    public void recordUsageString(String key, String value) {
        UsageTracker.getInstance().recordUsageString(key, value);
    }


    @Override
    public void recordRainbow(int key) {
        // Each single-argument id method follows this pattern, passing a fresh empty map to its
        // WithParams form.
        recordRainbowWithParams(key, new HashMap());
    }

    @Override
    public void recordRainbowWithParams(int key, Map params) {
        // RainbowUsage is checked through its static field before getInstance, so records made
        // before RainbowUsage is set up are dropped.
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().record(key, params);
        }
    }

    @Override
    public void recordRainbowCount(int key) {
        recordRainbowCountWithParams(key, new HashMap());
    }

    @Override
    public void recordRainbowCountWithParams(int key, Map params) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().recordCount(key, params);
        }
    }

    @Override
    public void recordRainbowTiming(int key) {
        recordRainbowTimingWithParams(key, new HashMap());
    }

    @Override
    public void recordRainbowTimingWithParams(int key, Map params) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().recordTiming(key, params);
        }
    }

    @Override
    public void recordRainbowFailure(int key) {
        recordRainbowFailureWithParams(key, new HashMap());
    }

    @Override
    public void recordRainbowFailureWithParams(int key, Map params) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().recordFailure(key, params);
        }
    }

    @Override
    public void recordRainbowClick(int key) {
        recordRainbowClickWithParams(key, new HashMap());
    }

    @Override
    public void recordRainbowClickWithParams(int key, Map params) {
        if (RainbowUsage.instance != null) {
            RainbowUsage.getInstance().recordClick(key, params);
        }
    }

    @Override
    public void flush() {
        UsageTracker.getInstance().flush();
    }

    private static ActiveListener activeListener = new ActiveListener() {
        @Override
        public void onSuccess() {
            bbase.log("openActiveRecord -> record over");
            activeRecording = false;
            // The timestamp is stored on success only, so after a failure the throttle stays open
            // and the next startActive sends again.
            PreferenceStore.getInstance().putLong("last_active_time_millis", System.currentTimeMillis());
        }

        @Override
        public void onFailed(String mate) {
            activeRecording = false;
        }

        @Override
        public void onTokenInvalid() {
            activeRecording = false;
            // Re-checks activation through ActivationHelper only when Activator is not already
            // activating.
            if (!Activator.getInstance(bbase.getContext()).isActivating()){
                ActivationHelper.isActivated(bbase.getContext());
            }
        }
    };

    /**
     * Fields sent with both active statistics. User id, device id, locale and extra are null here,
     * and the server address comes from AppUtils.getServerAddress, not from the region host of
     * UsageDomains.
     */
    private static ActiveInfo activeInfo = new ActiveInfo() {

        @Override
        public String getUserId() {
            return null;
        }

        @Override
        public String getDeviceId() {
            return null;
        }

        @Override
        public String getLocale() {
            return null;
        }

        @Override
        public String getServerAddress() {
            return AppUtils.getServerAddress();
        }

        @Override
        public String getChannelCode() {
            return bbase.getChannelCode();
        }

        @Override
        public String getRecommendChannelCode() {
            return bbase.getRecommendChannelCode();
        }

        @Override
        public Context getContext() {
            return bbase.getContext();
        }

        @Override
        public String getToken() {
            return bbase.getToken();
        }

        @Override
        public String getExtra() {
            return null;
        }

        @Override
        public String getActivateToken() {
            String token = Activator.getInstance(bbase.getContext()).getToken();
            // Falls back to ActiveInfo's own default while Activator has no token.
            return token == null ? super.getActivateToken() : token;
        }
    };

    private static Activator.TokenListener tokenListener = new Activator.TokenListener() {
        @Override
        public void onTokenAvailable(final String t) {
            // The token argument is unused; activeInfo reads the token again through
            // getActivateToken.
            ActiveStatistic.recordActive(activeInfo, activeListener);
        }
    };

    @Override
    public void startActive() {

        // a call while a record is running only resets the flag
        if(activeRecording){
            activeRecording = false;
            return;
        }

        // A missing key reads 0, so the first call passes. If the last success was 3 minutes ago,
        // 180,000 < 300,000 and the call returns. Math.abs also blocks a stored time up to five
        // minutes ahead of the clock.
        long lastActiveTimestamp = PreferenceStore.getInstance().getLong("last_active_time_millis", 0);
        if(Math.abs(System.currentTimeMillis() - lastActiveTimestamp) < 5 * 60 * 1000){
            return;
        }
        bbase.attribution().update();

        activeRecording = true;
        Activator activator = Activator.getInstance(bbase.getContext());
        // The listener is registered before the activation check. When already activated it is
        // removed and the send happens here; otherwise tokenListener sends once Activator reports
        // a token.
        activator.addListener(tokenListener);
        if (ActivationHelper.isActivated(bbase.getContext())) {
            activator.removeListener(tokenListener);
            ActiveStatistic.recordActive(activeInfo, activeListener);
        }
    }


    @Override
    public void startRdau(final String page) {
        // a call while a record is running only resets the flag
        if(rdauRecording){
            rdauRecording = false;
            return;
        }

        // A separate key, so the rdau and active throttles run independently.
        long lastRdauActiveTimestamp = PreferenceStore.getInstance().getLong("last_rdau_active_time_millis", 0);
        if(Math.abs(System.currentTimeMillis() - lastRdauActiveTimestamp) < 5 * 60 * 1000){
            return;
        }
        rdauRecording = true;
        // A new listener on each passing call; the send waits until ActivationHelper reports
        // activation.
        ActivationHelper.addListener(new ActivationHelper.ActivationListener() {
            @Override
            public void onActivated() {
                String type = PageType.getPageType(page, PageType.activity);
                // Only pages whose type resolves to activity are sent. For any other type nothing
                // is sent and rdauRecording stays true until the next startRdau call clears it.
                if (PageType.activity.name().equals(type)) {
                    ActiveStatistic.recordRdau(activeInfo, new ActiveListener() {
                        @Override
                        public void onSuccess() {
                            rdauRecording = false;
                            // As with the active statistic, the timestamp is written only on
                            // success.
                            PreferenceStore.getInstance().putLong("last_rdau_active_time_millis", System.currentTimeMillis());
                        }

                        @Override
                        public void onFailed(String mate) {
                            rdauRecording = false;
                        }

                        @Override
                        public void onTokenInvalid() {
                            rdauRecording = false;
                            if (!Activator.getInstance(bbase.getContext()).isActivating()) {
                                ActivationHelper.isActivated(bbase.getContext());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void recordAppsFlyerMap(String key, Map map) {
        UsageTracker.getInstance().recordAppsFlyer(key, map);
    }

    @Override
    public void recordEvent(String key) {
        // The null map reaches AppsFlyer unchanged.
        recordAppsFlyerMap(key, null);
    }

    @Override
    public void recordFirebaseValue(String key, String value) {
        UsageTracker.getInstance().recordFirebaseValue(key, value);
    }

    @Override
    public void recordWithAdSpace(String key, Map map) {
        // UsageTracker sends the full map to the usage service but only the value "1" to Firebase
        // and AppsFlyer.
        UsageTracker.getInstance().recordWithAdSpace(key, map);
    }
}
