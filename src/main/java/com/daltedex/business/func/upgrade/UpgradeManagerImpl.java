/*
 * Fetches upgrade info when an upgrade check starts and opens a guide screen when the reply
 * allows. onUpgradeStarted first reshows a cached forced upgrade, then posts the device language;
 * a 200 body is cached and handled, and a 304 reuses the cached body. handleResponse parses the
 * JSON into an UpgradeConfig and shows the guide only when canUpgrade, the app tracer's alive
 * check and the frequency rule pass, and only while onUpgradeFinished has not turned it off. The
 * frequency rules read the last-shown time and version code that the guide screen stores when it
 * binds.
 */
package com.daltedex.business.func.upgrade;

import android.text.format.DateUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpRequester;
import com.daltedex.business.net.okhttp.ResponseCallback;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.JsonUtils;
import com.daltedex.business.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 版本更新管理器
 */

public class UpgradeManagerImpl implements UpgradeListener {

    private static final Object LOCK = new Object();

    private static UpgradeManagerImpl sInstance;

    /**
     * Built once in the constructor from the URL prefix, server address and fixed path.
     */
    private final String upgradeUrl;

    /**
     * When null, showUpgradeGuide uses UpgradeGuideActivity.
     */
    private Class activityClass;

    /**
     * Creates the instance once with double-checked locking, then hands it to the registry on
     * every call.
     */
    public static void register() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new UpgradeManagerImpl();
                }
            }
        }
        bbase.Registry.registerUpgradeManager(sInstance);
    }

    public UpgradeManagerImpl() {
        upgradeUrl = AppUtils.getUrlPrefix().concat(AppUtils.getServerAddress()).concat("/muse/app/upgrade");
    }

    @Override
    public void onUpgradeStarted() {
        showCachedForcedUpgrade();
        final Map<String, String> params = new HashMap<>();
        try {
            // e.g. an English, United States locale gives "en_us"; an exception leaves the
            // language out and the request still goes.
            params.put("language", Locale.getDefault().getLanguage().toLowerCase() + "_" + Locale.getDefault().getCountry().toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bbase.usage().record("/B/upgrade_request");
        HttpRequester.getInstance().post(upgradeUrl, params,  bbase.getToken(), new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                if (bbase.isDebug()) {
                    Log.e("UpgradeManagerImpl", "onError: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(int i, String rawResponse) {
                if (bbase.isDebug()) {
                    Log.i("UpgradeManagerImpl", "onResponse: " + i + " " + rawResponse);
                }
                // Only a 200 body is cached; a 304 is handled only when an earlier body was
                // cached.
                if (i == 200) {
                    PreferenceStore.getInstance().putString("bbase_last_fetch_upgrade_config", rawResponse);
                    handleResponse(rawResponse, 200);
                } else if (i == 304){
                    String lastConfig = PreferenceStore.getInstance().getString("bbase_last_fetch_upgrade_config", null);
                    if(lastConfig != null){
                        handleResponse(lastConfig, 304);
                    }
                }
            }
        });
    }

    /**
     * Runs only when the installed version code is not above the one stored at the last show, so
     * the user has not updated since then: stored 40, installed 40 reconsiders the cached forced
     * config, while installed 41 skips it. The -1 default makes any code of 0 or more skip.
     */
    private void showCachedForcedUpgrade(){
        if(!DeviceIdUtils.isUpgradeCheckEnabled(bbase.app())){
            return;
        }
        if(DeviceIdUtils.getVersionCode(bbase.app()) <= PreferenceStore.getInstance().getInt("bbase_last_show_version_code", -1)) {
            String json = PreferenceStore.getInstance().getString("bbase_last_fetch_upgrade_config", null);
            if (json != null) {
                try {
                    UpgradeConfig upgradeConfig = JsonUtils.fromJson(json, UpgradeConfig.class);
                    if (upgradeConfig != null && upgradeConfig.shouldForce() && canShowUpgrade(upgradeConfig)) {
                        showUpgradeGuide(upgradeConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * statusCode only tags the usage event; any parse or show exception is printed and nothing is
     * shown.
     */
    private void handleResponse(String rawResponse, int statusCode){
        try {
            UpgradeConfig upgradeConfig = JsonUtils.fromJson(rawResponse, UpgradeConfig.class);
            if (upgradeConfig.getError_code() == 0) {
                bbase.usage().record("/B/upgrade_response", statusCode);
            }
            if (canShowUpgrade(upgradeConfig)) {
                showUpgradeGuide(upgradeConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also checks that the app tracer reports the app alive, so no prompt opens when it does not.
     */
    private boolean canShowUpgrade(UpgradeConfig upgradeConfig){
        return upgradeConfig != null && upgradeConfig.canUpgrade() && bbase.appTracer().isAlive() && Frequence.check(upgradeConfig.getFrequence());
    }

    /**
     * Maps server frequency tokens to show rules based on the stored last-show time and version.
     */
    enum Frequence {
        once_in_day {
            @Override
            String getFrequence() {
                return "1|day";
            }

            @Override
            boolean canShow() {
                // Allowed unless the last show was today; the default of 0 is not today, so the
                // first show passes.
                return !DateUtils.isToday(PreferenceStore.getInstance().getLong("bbase_last_show_upgrade_time", 0L));
            }
        },
        once_in_version{
            @Override
            String getFrequence() {
                return "1|version";
            }

            @Override
            boolean canShow() {
                // Needs both: no show today, and the installed code differs from the last shown
                // one.
                long lastShowTime = PreferenceStore.getInstance().getLong("bbase_last_show_upgrade_time", 0L);
                int lastShowVersion = PreferenceStore.getInstance().getInt("bbase_last_show_version_code", -1);
                int currentVersionCode = DeviceIdUtils.getVersionCode(bbase.app());
                return !DateUtils.isToday(lastShowTime) && currentVersionCode != lastShowVersion;
            }

        },
        every_time{
            @Override
            String getFrequence() {
                return "1|0";
            }

            @Override
            boolean canShow() {
                return true;
            }
        };

        /**
         * The first matching token decides; an unknown or null token returns false.
         */
        public static boolean check(String frequence){
            boolean result = false;
            for(Frequence f : values()){
                if(f.getFrequence().equals(frequence)){
                    result = f.canShow();
                    break;
                }
            }
            return result;
        }

        abstract boolean canShow();

        abstract String getFrequence();

    }
    /**
     * Starts from the application context, so start adds NEW_TASK.
     */
    private void showUpgradeGuide(UpgradeConfig upgradeConfig) {
        if(enabled) {
            Class clazz = activityClass == null ? UpgradeGuideActivity.class : activityClass;
            BaseUpgradeGuideActivity.start(bbase.app(), upgradeConfig, clazz);
        }
    }

    /**
     * Turned off by onUpgradeFinished(false); until then, every allowed reply opens the guide.
     */
    private boolean enabled = true;

    @Override
    public void onUpgradeFinished(boolean enabled) {
        this.enabled = enabled;
    }
}
