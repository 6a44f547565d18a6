/*
 * Keeps a map from switch type to on/off state, filled from a config cached in preferences and
 * refreshed by an HTTP post to an aggregated endpoint. init loads the cached copy and, on the
 * first run, schedules a chain of forced refreshes. requestConfig posts only when the manager is
 * initialized, a token exists, no request is in flight and the interval has passed. A good reply
 * goes through parseConfig, which stores the version, time stamp and trans_back values for the
 * next request, decrypts the payload when flagged, caches the switches and rebuilds the map before
 * notifying listeners. Failed and 304 replies reapply the cached config instead.
 */
package com.daltedex.business.func.switchconfig;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.net.okhttp.HttpRequester;
import com.daltedex.business.net.okhttp.ResponseCallback;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceInfoUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.google.gson.Gson;
import com.mobutils.android.resource.ui.core.Decryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能开关后，配置功能。页面某些区域的显示，拉取聚合接口
 */

public class SwitchConfigManagerImpl implements SwitchConfigManager {

    /**
     * Guards creation of the single instance in register.
     */
    public static final Object LOCK = new Object();

    private static SwitchConfigManagerImpl sInstance;

    /**
     * Last parsed model; each parseConfig call replaces it.
     */
    private SwitchConfigModel config;

    /**
     * Set at the end of init; requestConfig does nothing before then, and init runs its body only
     * while this is false.
     */
    private boolean initialized;

    /**
     * Where the current states came from; it stays null until a config is first applied, and
     * getSwitchState relies on that to decide whether to load the cache.
     */
    private UpdateSource updateSource;

    /**
     * Creates the instance once with double-checked locking, then hands it to the registry on
     * every call.
     */
    public static void register() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new SwitchConfigManagerImpl();
                }
            }
        }
        bbase.Registry.registerSwitchConfigManager(sInstance);
    }

    private SwitchConfigManagerImpl() {
    }

    /**
     * Type-to-state lookup rebuilt by applyConfig; a type missing here reads as null, and
     * isSwitchOn maps null to the caller's default.
     */
    private ArrayMap<String, Boolean> switchStates = new ArrayMap<>();

    /**
     * Parses the cached switches without writing them back; a parse error is printed and leaves
     * the previous states in place.
     */
    private void loadLocalConfig() {
        String strConfig = readLocalConfigString();
        if (strConfig != null) {
            try {
                parseConfig(strConfig, false, UpdateSource.Local);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String readLocalConfigString() {
        return PreferenceStore.getInstance().getString("bbase_switches_config", null);
    }

    /**
     * Set before the post and cleared in both callbacks, so only one request runs at a time;
     * volatile so the callback writes are seen by canRequest and getSwitchState.
     */
    private volatile boolean requesting = false;

    /**
     * Consecutive failures; reset to 0 on success or once the limit is reached.
     */
    private int retryCount = 0;

    /**
     * With a limit of 1, the first failure already stamps the request time and falls back to the
     * cache, so the next attempt waits a full interval.
     */
    private long retryLimit = 1;

    /**
     * Stores 1 ms as the last request time so isRequestDue sees a huge elapsed time; the other
     * canRequest checks still apply, so a call with no token or with a request in flight is still
     * skipped.
     */
    public void forceUpdate(){
        PreferenceStore.getInstance().putLong("switch_last_request_config_time", 1L);
        requestConfig();
    }

    @Override
    public void requestConfig() {
        if (canRequest()) {
            requesting = true;
            String home = AppUtils.getServerAddress();
            String url = AppUtils.getUrlPrefix().concat(home).concat("/integrated/interface/v2");
            Map<String, Object> params = buildRequestParams();

            String token = bbase.getToken();
            bbase.usage().record("/B/SWITCHES_CONFIG_REQUEST");
            HttpRequester.getInstance().post(url, params, token, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    requesting = false;
                    bbase.log("SwitchConfigManagerImpl", "config request failed");
                    onRequestFailed();
                    bbase.usage().record("/B/SWITCHES_CONFIG_REQUEST_FAIL");
                }

                @Override
                public void onResponse(int i, String rawResponse) {
                    bbase.log("SwitchConfigManagerImpl", "onResponse: " + i + " " + rawResponse);
                    requesting = false;
                    // 304 means nothing newer than the sent version or time stamp, so the cached
                    // switches are reapplied and the time stamped as on success.
                    if (i == 304) {
                        bbase.log("SwitchConfigManagerImpl", "onResponse: 304. use local cache config");
                        fallBackToLocal();
                        PreferenceStore.getInstance().putLong("switch_last_request_config_time", System.currentTimeMillis());
                        retryCount = 0;
                        bbase.usage().record("/B/SWITCHES_CONFIG_REQUEST_SUCCESS", i);
                    } else {
                        try {
                            JSONObject response = new JSONObject(rawResponse);
                            // optInt gives 0 when error_code is absent, so a body without it
                            // counts as success.
                            int code = response.optInt("error_code");
                            if (code == 0) {
                                bbase.usage().record("/B/SWITCHES_CONFIG_REQUEST_SUCCESS");
                                bbase.log("SwitchConfigManagerImpl", "update config from net");
                                // The time is stamped after parseConfig, so a parse exception
                                // skips the stamp and counts as a failure instead.
                                parseConfig(rawResponse, true, UpdateSource.Net);
                                PreferenceStore.getInstance().putLong("switch_last_request_config_time", System.currentTimeMillis());
                                retryCount = 0;
                            } else {
                                bbase.usage().record("/B/SWITCHES_CONFIG_REQUEST_FAIL", code);
                                onRequestFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onRequestFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * mcc is the first three IMSI digits and mnc the rest, e.g. 12345678 gives 123 and 45678; a
     * null or shorter IMSI sends empty strings.
     */
    private Map<String, Object> buildRequestParams() {
        String imsi = DeviceInfoUtils.getImsi(bbase.app());
        String mcc = "";
        String mnc = "";
        if(imsi != null && imsi.length() >= 3){
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("os_name", "Android");
        params.put("os_ver", Build.VERSION.SDK_INT);
        params.put("locale", DeviceInfoUtils.getLocale(bbase.app()));
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("country_code", DeviceInfoUtils.getCountryCode(bbase.app()));
        params.put("installed_skins", new String[0]);
        params.put("is_vip", bbase.getAppConfig().isVip());
        params.put("is_login", false);
        params.put("show_deals", false);
        params.put("installed_turntable_theme", new String[0]);

        // These echo what the last parseConfig stored; time_stamp goes out as 0 until a reply has
        // carried one, and an empty version or trans_back is left out.
        String version = PreferenceStore.getInstance().getString("switch_last_request_version", null);
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        long timeStamp = PreferenceStore.getInstance().getLong("switch_last_request_time_stamp", 0L);
        params.put("time_stamp", timeStamp);

        String transBack = PreferenceStore.getInstance().getString("switch_last_request_trans_back", null);
        if (!TextUtils.isEmpty(transBack)) {
            params.put("trans_back", transBack);
        }
        return params;
    }

    /**
     * Once failures reach retryLimit, the request time is stamped so retries wait for the next
     * interval, and the cached config is reapplied.
     */
    private void onRequestFailed() {
        retryCount++;
        bbase.log("SwitchConfigManagerImpl", "retry time: " + retryCount);
        if (retryCount >= retryLimit) {
            PreferenceStore.getInstance().putLong("switch_last_request_config_time", System.currentTimeMillis());
            retryCount = 0;
            fallBackToLocal();
        }
    }

    /**
     * Reloads only when a cached string exists; with nothing cached, the states are left as they
     * are and no listener is called.
     */
    private void fallBackToLocal() {
        String strConfig = readLocalConfigString();
        if (strConfig != null) {
            bbase.log("SwitchConfigManagerImpl", "update config from local");
            loadLocalConfig();
        }
    }

    private boolean canRequest() {
        return initialized && !TextUtils.isEmpty(bbase.getToken()) && !requesting && isRequestDue();
    }

    /**
     * requestIntervalMillis is 3*60*60*1000 = 10,800,000 ms; an unset time of 0 makes the first
     * request due at once.
     */
    private boolean isRequestDue() {
        long lastRequestTime = PreferenceStore.getInstance().getLong("switch_last_request_config_time", 0L);
        return System.currentTimeMillis() - lastRequestTime > requestIntervalMillis;
    }

    /**
     * persistent is true only for network input, so reloading the cache never rewrites it.
     */
    private void parseConfig(String raw, boolean persistent, UpdateSource updateSource) throws JSONException {
        JSONObject jsonObject = new JSONObject(raw);
        String version = jsonObject.optString("version");
        if (!TextUtils.isEmpty(version)) {
            PreferenceStore.getInstance().putString("switch_last_request_version", version);
        }

        long timestamp = jsonObject.optLong("time_stamp");
        if (timestamp != 0) {
            PreferenceStore.getInstance().putLong("switch_last_request_time_stamp", timestamp);
        }

        String transBack = jsonObject.optString("trans_back");
        if (!TextUtils.isEmpty(transBack)) {
            PreferenceStore.getInstance().putString("switch_last_request_trans_back", transBack);
        }

        // When enc is true, the switches come from the decrypted data field; version, time_stamp
        // and trans_back are still read from the outer object.
        boolean enc = jsonObject.optBoolean("enc", false);
        if (enc) {
            String data = jsonObject.optString("data");
            data = Decryptor.decrypt(data);
            jsonObject = new JSONObject(data);
        }
        JSONArray switchesArray = jsonObject.optJSONArray("switches");
        // Wrapping the array under a switches key gives cached and network input the same shape; a
        // missing array leaves the key out.
        JSONObject switchesObj = new JSONObject().put("switches", switchesArray);
        if (persistent) {
            PreferenceStore.getInstance().putString("bbase_switches_config", switchesObj.toString());
        }
        config = new Gson().fromJson(switchesObj.toString(), SwitchConfigModel.class);
        applyConfig(updateSource);
    }

    /**
     * The map is cleared and refilled only when the list is present; if a type appears twice, the
     * later entry wins. Listeners are notified either way.
     */
    private void applyConfig(UpdateSource updateSource) {
        this.updateSource = updateSource;
        List<SwitchConfigModel.SwitchesBean> switchesBeans = config.getSwitches();
        if (switchesBeans != null) {
            switchStates.clear();
            for (SwitchConfigModel.SwitchesBean switchBean : switchesBeans) {
                switchStates.put(switchBean.getType(), switchBean.isOn_sale());
            }
        }
        notifyListeners();
        if (bbase.isDebug() && config != null) {
            for (SwitchConfigModel.SwitchesBean switches : config.getSwitches()) {
                bbase.log("SwitchConfigManagerImpl", "switches: " + switches.getType() + " " + switches.isOn_sale());
            }
        }
    }

    /**
     * Copies the list under its lock and calls listeners outside it, so a listener may call
     * addListener, and listeners added during notification wait for the next round.
     */
    private void notifyListeners() {
        Object[] listenersCopy = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                listenersCopy = listeners.toArray();
            }
        }
        if (listenersCopy != null) {
            for (Object listener : listenersCopy) {
                ((OnConfigUpdateListener) listener).onConfigUpdated();
            }
        }
    }

    @Override
    public boolean isSwitchOn(String type, boolean defaultState) {
        Boolean isOn = getSwitchState(type);
        if (isOn == null) {
            bbase.log("SwitchConfigManagerImpl", "The switch " + type + " not config");
        } else {
            defaultState = isOn;
        }
        return defaultState;
    }

    @Override
    public Boolean getSwitchState(String type) {
        if (switchStates == null || switchStates.isEmpty()) {
            bbase.log("SwitchConfigManagerImpl", "Switches state not init.");
            if (!requesting && updateSource == null) {
                fallBackToLocal();
            }
        }
        return switchStates != null ? switchStates.get(type) : null;
    }

    public enum UpdateSource {
        Local, Net
    }

    public interface OnConfigUpdateListener {
        void onConfigUpdated();
    }

    @Override
    public void init() {
        if (!initialized) {
            loadLocalConfig();

            handler = new Handler(Looper.getMainLooper());
            boolean isFrequently = PreferenceStore.getInstance().getBoolean("fetch_switch_config_frequently", false);
            if(!isFrequently){
                ActivationHelper.addListener(new ActivationHelper.ActivationListener() {
                    @Override
                    public void onActivated() {
                        bbase.log("SwitchConfigManagerImpl", "onSuccess: force update config when token valid");
                        forceUpdate();
                    }
                });


                bbase.log("SwitchConfigManagerImpl", "frequently to fetch the config");
                PreferenceStore.getInstance().putBoolean("fetch_switch_config_frequently", true);
                bbase.log("SwitchConfigManagerImpl", "force update again after " + fetchDelays[frequentFetchIndex] + " millis.");
                frequentFetchIndex = 0;
                // The runnable reposts itself with delays of 60, 120, 120 and 300 s, so forced
                // refreshes fire about 1, 3, 5 and 10 minutes after init, matching fetchCounts; it
                // stops after the fourth.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("frequently_fetch_count", String.valueOf(fetchCounts[frequentFetchIndex]));
                        bbase.usage().record("bbase_switches_config_fetch", params);
                        forceUpdate();
                        if (frequentFetchIndex < fetchDelays.length - 1) {
                            frequentFetchIndex++;
                            bbase.log("SwitchConfigManagerImpl", "force update again after " + fetchDelays[frequentFetchIndex] + " millis.");
                            handler.postDelayed(this, fetchDelays[frequentFetchIndex]);
                        }
                    }
                }, fetchDelays[frequentFetchIndex]);
            }
            initialized = true;
        }
    }

    /**
     * Main-looper handler created in init, so the refresh chain runs on the main thread.
     */
    private Handler handler;

    private long requestIntervalMillis = 3 * 60 * 60 * 1000;

    /**
     * Position in fetchDelays and fetchCounts; it indexes both, so the two arrays must stay the
     * same length.
     */
    private int frequentFetchIndex;

    private final long[] fetchDelays = new long[]{60 * 1000, 2 * 60 * 1000, 2 * 60 * 1000, 5 * 60 * 1000};

    private final int[] fetchCounts = new int[]{1, 3, 5, 10};

    /**
     * Also serves as its own lock for adding and copying.
     */
    private final ArrayList<OnConfigUpdateListener> listeners = new ArrayList<>();

    @Override
    public void addListener(OnConfigUpdateListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

}
