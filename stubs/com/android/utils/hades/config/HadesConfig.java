// Stand-in for the Hades ad SDK (com.android.utils.hades), which no registry serves: not rebuilt, its mediation never fills an ad.
package com.android.utils.hades.config;

import android.app.NotificationChannel;
import android.content.Context;

import com.android.utils.hades.sdk.IconAssist;

import java.util.HashMap;
import java.util.Map;

/** What the host app tells the SDK about itself. */
public interface HadesConfig {
    boolean isDebug();

    String getServerRegion();

    String getChannelCode();

    String getRecommendChannel();

    String getAppName();

    String getPackageName();

    int getVersionCode();

    String getToken();

    String getIdentifier();

    boolean isEnabled();

    boolean isVipUser();

    int getUserLevel();

    String getUserTag();

    String getUserGroup();

    boolean isTestMode();

    String getTestDeviceId();

    void sendUsage(Context context);

    void recordUsage(String type, String eventName);

    void recordUsage(String type, int count);

    void recordUsage(String type, boolean eventName);

    void recordUsage(String type, Map<String, Object> argsMap);

    void recordUsageExtra(String type, Map<String, Object> argsMap);

    NotificationChannel getNotificationChannel();

    IconAssist getIconAssist();

    boolean enableIconFeature();

    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();
}
