/*
 * Fans records out to three sinks: the usage service through UsageRecorder, Firebase through
 * FirebaseUsageCollector, and AppsFlyer. Each sink has a static enable flag that init sets to
 * true. Usage and Firebase records have the common fields added to their map; AppsFlyer value
 * records do not. recordAllMap passes one map through all three sinks, so AppsFlyer receives it
 * with the common fields already added. The constructor reads bbase's context and config and
 * initializes UsageRecorder, so getInstance needs bbase set up first.
 */
package com.daltedex.business.func.noah.usage;

import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseUsageCollector;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UsageTracker {
    private static UsageTracker instance;
    /**
     * Default record type for the usage service; typed records pass their own type instead.
     */
    private String usageType;

    private static boolean usageEnabled = true;
    private static boolean firebaseEnabled = true;
    private static boolean appsFlyerEnabled = true;

    private UsageTracker() {
        init();
    }

    public static synchronized UsageTracker getInstance() {
        if (instance == null) {
            instance = new UsageTracker();
        }
        return instance;
    }

    private void init() {
        usageEnabled = true;
        firebaseEnabled = true;
        appsFlyerEnabled = true;

        usageType = bbase.getConfig().getUsage().getUsage_type();
        if (usageType == null) {
            // Without a configured type the package name is used with dots turned into
            // underscores: "com.example.app" becomes "com_example_app".
            usageType = bbase.getContext().getPackageName().replace(".", "_");
        }
        bbase.log("UsageType : " + usageType);

        UsageRecorder.initialize(new UsageConfig(bbase.getContext().getApplicationContext()));
    }

    public void recordBoolean(String key, boolean bvalue) {
        // true becomes "true" and 42 becomes "42"; the strings reach all three sinks.
        recordAll(key, String.valueOf(bvalue));
    }

    public void recordInt(String key, int ivalue) {
        recordAll(key, String.valueOf(ivalue));
    }

    public void recordLong(String key, long ivalue) {
        recordAll(key, String.valueOf(ivalue));
    }

    public void recordAll(String key, String value) {
        recordUsage(key, value);
        recordFirebaseValue(key, value);
        recordAppsFlyerValue(key, value);
    }

    public void recordAllMap(String key, Map map) {
        recordUsageMap(key, map);
        recordFirebaseMap(key, map);
        // This is the same map object the two calls above filled, so it already holds the common
        // fields, and the Firebase call has replaced its record_uuid.
        recordAppsFlyer(key, map);
    }

    public void recordTypedValue(String key, String type, String value) {
        try {
            recordTypedSingle(key, type, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordTypedMap(String key, String type, Map map) {
        try {
            recordTyped(key, type, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordUsageInt(String key, int ivalue) {
        recordUsageString(key, String.valueOf(ivalue));
    }

    public void recordUsageBoolean(String key, boolean bvalue) {
        recordUsageString(key, String.valueOf(bvalue));
    }

    public void recordUsageString(String key, String value) {
        recordUsage(key, value);
    }

    public void recordUsageOnlyMap(String key, Map map) {
        recordUsageMap(key, map);
    }

    public void recordWithAdSpace(String key, Map map) {
        recordUsageMap(key, map);
        try {
            // With key "/B/material_click" and adspace 7 the Firebase key is
            // "/B/material_click_7". Exceptions here are printed, and the usage record already
            // sent stays.
            recordFirebaseValue(key + "_" + map.get("adspace"), "1");
            recordAppsFlyerValue(key, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordUsageMap(String usageKey, Map map) {
        if (usageEnabled) {
            addCommonFields(map);
            UsageRecorder.record(usageType, usageKey, map);
            bbase.log("UsageDataCollector", "usageRecord: " + usageKey + " " + map);
        }
    }

    /**
     * The parameter usageType shadows the field, so the record goes under the caller's type, not
     * the default. The value is stored under "single_key".
     */
    private void recordTypedSingle(String type, String usageType, String usageKey) {
        if (usageEnabled) {
            Map map = new HashMap();
            map.put("single_key", usageKey);
            addCommonFields(map);
            UsageRecorder.record(type, usageType, map);
            bbase.log("UsageDataCollector", "usageRecordByType: " + type + " " + usageType + " " + map);
        }
    }

    private void recordTyped(String type, String usageType, Map map) {
        if (usageEnabled) {
            addCommonFields(map);
            // Here too the parameter usageType, not the field, picks the record type.
            UsageRecorder.record(type, usageType, map);
            bbase.log("UsageDataCollector", "usageRecordByType: " + type + " " + usageType + " " + map);
        }
    }

    private void recordUsage(String usageKey, String usageValue) {
        if (usageEnabled){
            Map map = new HashMap();
            // The usage map is {"record": value} plus common fields, sent under the default type.
            map.put("record", usageValue);
            addCommonFields(map);
            UsageRecorder.record(usageType, usageKey, map);
            bbase.log("UsageDataCollector", "usageRecord: " + usageKey + " " + map);
        }
    }

    private void addCommonFields(Map map) {
        // af_url is added only when attribution has a non-empty URL. The other fields are always
        // set and overwrite the same keys in the caller's map.
        if (!TextUtils.isEmpty(bbase.attribution().getAfUrl())) {
            map.put("af_url", bbase.attribution().getAfUrl());
        }
        map.put("b_token", bbase.getToken());
        map.put("app_sid", bbase.appTracer().getAppSid());
        map.put("page_sid", bbase.appTracer().getPageSid());
        map.put("app_version", "" + DeviceIdUtils.getAppVersion(bbase.getContext()));
        map.put("build_type", bbase.isDebug() ? "debug" : "release");
        map.put("app_name", bbase.getConfig().getPkg());
        map.put("os_version", "" + Build.VERSION.SDK_INT);
        // A new random UUID on each call, so two records with the same key and value stay
        // distinct.
        map.put("record_uuid", UUID.randomUUID().toString());
    }

    public void recordFirebaseValue(String key, String value) {
        if (firebaseEnabled) {
            Map<String, Object> map = new HashMap<>();
            map.put("value", value);
            addCommonFields(map);
            FirebaseUsageCollector.getInstance(bbase.getContext()).record(key, map);
        }
    }

    public void recordFirebaseMap(String key, Map map) {
        if (firebaseEnabled) {
            addCommonFields(map);
            FirebaseUsageCollector.getInstance(bbase.getContext()).record(key, map);
        }
    }

    public void recordAppsFlyerValue(String key, String value) {
        if (appsFlyerEnabled) {
            Map afValue = new HashMap();
            afValue.put("record", value);
            // The AppsFlyer map holds only "record", without common fields.
            recordAppsFlyer(key, afValue);
        }
    }

    public void recordAppsFlyer(String key, Map afValue) {
        if (appsFlyerEnabled) {
            bbase.log("UsageDataCollector", "appsFlyerRecord: " + key + " " + afValue);
            AppsFlyerLib.getInstance().trackEvent(bbase.getContext(), key, afValue);
        }
    }

    public void flush() {
        UsageRecorder.send(true);
    }
}
