/*
 * Supplies the Hades SDK with its configuration by adapting the app-wide bbase facade, utility
 * classes and server location to the HadesConfig interface. Most getters delegate directly,
 * user-profile and test settings return fixed defaults, and the usage methods route into
 * bbase.usage(). Backup mediation configs merge an optional bundled asset with entries from the IB
 * config. The icon assist is withheld while SwitchesUpdater reports switches as enabled.
 */
package com.daltedex.business.func.hades;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.utils.hades.config.HadesConfig;
import com.android.utils.hades.sdk.IconAssist;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.HashMap;
import java.util.Map;

public class HadesConfigProvider implements HadesConfig {

    @Override
    public boolean isDebug() {
        return bbase.isDebug();
    }

    @Override
    public String getServerRegion() {
        // Maps the detected region onto a two-letter code. Any value other than China, EU or AP
        // falls back to "US".
        int region = ServerLocator.detectRegion(true);
        if (region == ServerRegion.CHINA.getRegion()) {
            return "CN";
        } else if (region == ServerRegion.EU.getRegion()) {
            return "EU";
        } else if (region == ServerRegion.AP.getRegion()) {
            return "AP";
        } else {
            return "US";
        }
    }

    @Override
    public String getChannelCode() {
        return AppUtils.getChannelCode();
    }

    @Override
    public String getRecommendChannel() {
        return AppUtils.getRecommendChannel();
    }

    @Override
    public String getAppName() {
        return bbase.getAppName();
    }

    @Override
    public String getPackageName() {
        return bbase.getContext().getPackageName();
    }

    @Override
    public int getVersionCode() {
      return DeviceIdUtils.getVersionCode(bbase.getContext());
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }

    @Override
    public String getIdentifier() {
        return bbase.getIdentifier();
    }

    /**
     * Fixed defaults: always enabled, never VIP, user level 0, no tag, group or test device, and
     * test mode off.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isVipUser() {
        return false;
    }

    @Override
    public int getUserLevel() {
        return 0;
    }

    @Override
    public String getUserTag() {
        return null;
    }

    @Override
    public String getUserGroup() {
        return null;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public String getTestDeviceId() {
        return null;
    }

    @Override
    public void sendUsage(Context context) {
        // The context argument is not used; the send goes through bbase's own usage object.
        bbase.usage().send();
    }

    @Override
    public void recordUsage(String type, String eventName) {
        bbase.usage().record(type, eventName);
    }

    @Override
    public void recordUsage(String type, int count) {
        bbase.usage().record(type, count);
    }

    @Override
    public void recordUsage(String type, boolean eventName) {
        bbase.usage().record(type, eventName);
    }

    @Override
    public void recordUsage(String type, Map<String, Object> argsMap) {
        bbase.usage().record(type, argsMap);
    }

    @Override
    public void recordUsageExtra(String type, Map<String, Object> argsMap) {
        bbase.usage().recordExtra(type, argsMap);
    }

    @Override
    @TargetApi(26)
    public NotificationChannel getNotificationChannel() {
        // Channels exist only from API 26, and below that null is returned. A new channel with id
        // and name "notification" and high importance is built and returned on each call; this
        // method doesn't register it.
        if (Build.VERSION.SDK_INT >= 26) {
            final String id = "notification";
            final String name = "notification";
            final NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);

            return channel;
        }

        return null;
    }

    @Override
    public IconAssist getIconAssist() {
        // Returns null while switches are enabled, so the SDK gets no icon assist then.
        return SwitchesUpdater.getSwitchesEnabled() ? null : bbase.getIBConfig().getIconAssist();
    }

    @Override
    public boolean enableIconFeature() {
        return bbase.getIBConfig().enableIconFeature();
    }


    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        // A new map on each call, so changing the returned map leaves the IB config's map
        // untouched.
        HashMap<Integer, String> mediationMap = new HashMap<Integer, String>();
        // The bundled asset, if present, is keyed by the enter material's davinci id. If that
        // config entry is missing, the asset is skipped with a warning.
        if (DeviceIdUtils.hasAsset("jr.json")) {
            if (bbase.getBaseConfig().getMaterial() != null && bbase.getBaseConfig().getMaterial().getEnter() != null) {
                mediationMap.put(bbase.getBaseConfig().getMaterial().getEnter().getDavinciId(), DeviceIdUtils.readAsset("jr.json"));
            } else {
                bbase.logWarn("[Hades] config enter in b_base_config.json");
            }
        }
        if (bbase.getIBConfig() != null) {
            HashMap<Integer, String> backupMediationConfigs = bbase.getIBConfig().getBackupMediationConfigs();
            if (backupMediationConfigs != null) {
                // putAll runs after the asset entry, so an IB config entry with the same id
                // replaces it. For example, if both hold id 5, the IB value is kept.
                mediationMap.putAll(backupMediationConfigs);
                bbase.log("[Hades] Get backup mediation config : " + backupMediationConfigs.toString());
            } else {
                bbase.logError("[Hades] Get null backup mediation config, check IBConfig#getBackupMediationConfigs()");
            }
        }
        bbase.log("[Hades] Return backup mediation config : " + mediationMap.toString());
        return mediationMap;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return bbase.getIBConfig().getBackupFunctionConfigs();
    }

}
