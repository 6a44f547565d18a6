// Stand-in for the Hades ad SDK (com.android.utils.hades), which no registry serves: not rebuilt, its mediation never fills an ad.
package com.android.utils.hades.sdk;

import android.content.Context;
import android.content.Intent;

import com.android.utils.hades.config.HadesConfig;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;

import java.util.HashMap;
import java.util.Map;

public final class HadesSdk {

    /** Set by {@link #init}; null while the SDK is not initialized. */
    public static IMediation mediation;
    public static IMediationManager mediationManager;
    /** The icon feature is not part of the stand-in: stays null. */
    public static IconManager iconManager;
    public static final SwitchManager switchManager = new SwitchManager();
    public static final HadesSdk instance = new HadesSdk();

    private static HadesConfig config;
    private static Map<Integer, Boolean> testSwitches = new HashMap<>();
    private static Map<Integer, SwitchListener> switchListeners = new HashMap<>();

    private HadesSdk() {
    }

    public static void init(Context context, HadesConfig hadesConfig) {
        config = hadesConfig;
        NoFillMediation noFill = new NoFillMediation();
        mediation = noFill;
        mediationManager = noFill;
    }

    public static String getIdentifier() {
        return config != null ? config.getIdentifier() : null;
    }

    public static void setPrivacyState(int state) {
    }

    public static void allowUsageCollect(boolean enable) {
    }

    public static void setEnterExitSources(int enterSourceId, int exitSourceId) {
    }

    /** No intent or deep link belongs to the stand-in. */
    public static boolean handleIntent(Intent intent) {
        return false;
    }

    public static boolean handleDeepLink(Intent intent) {
        return false;
    }

    public void createEmbeddedSource(int sourceId, int loadCount) {
    }

    public void setInternalSpace(int sourceId, boolean internal) {
    }

    /** No remote switches: every function keeps its default, unless a test turned it (setTestFunctionEnabled). */
    public boolean isFunctionEnabled(int functionId, boolean defaultValue) {
        Boolean enabled = testSwitches.get(functionId);
        return enabled != null ? enabled : defaultValue;
    }

    public void registerSwitchListener(int functionId, SwitchListener listener) {
        switchListeners.put(functionId, listener);
    }

    /** For tests only: a function's switch turned as the switch server would, telling its listener. */
    public static void setTestFunctionEnabled(int functionId, boolean enabled) {
        testSwitches.put(functionId, enabled);
        SwitchListener listener = switchListeners.get(functionId);
        if (listener != null) {
            listener.onSwitchChanged(enabled);
        }
    }

    public interface SwitchListener {
        void onSwitchChanged(boolean enabled);
    }

    public interface IconManager {
        void clear();
    }

    /** Remote switches; the stand-in never receives a referrer. */
    public static final class SwitchManager {
        private SwitchManager() {
        }

        public void addSwitchReferrerListener(SwitchReferrerListener listener) {
        }

        /** No switch server behind the stand-in: there is no provider to update. */
        public SwitchesProvider getSwitchesProvider() {
            return null;
        }

        public void update() {
        }
    }

    public interface SwitchesProvider {
        void forceUpdateSwitches();
    }

    public interface SwitchReferrerListener {
        void onSwitchReferrerChanged(String oldReferrer, String newReferrer);
    }
}
