/*
 * Sends named usage events to Firebase Analytics through a synchronized, lazily created singleton
 * bound to the application context. record copies the map into a Bundle as strings and normalises
 * the event name before logging.
 */
package com.daltedex.business.func.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseUsageCollector {
    private static FirebaseUsageCollector instance;
    private Context context;
    private FirebaseAnalytics analytics;

    private FirebaseUsageCollector(Context context) {
        this.context = context.getApplicationContext();
        initAnalytics();
    }

    /**
     * Only the context from the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static synchronized FirebaseUsageCollector getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUsageCollector(context);
        }
        return instance;
    }

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void record(String action, Map<String, Object> data) {
        Bundle bundle = new Bundle();
        // Entries with an empty key or a null value are dropped, and other values are stored via
        // toString, so numbers arrive as strings; data must be non-null.
        for (Map.Entry entry : data.entrySet()) {
            if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && entry.getValue() != null) {
                bundle.putString((String) entry.getKey(), entry.getValue().toString());
            }
        }
        analytics.logEvent(sanitizeEventName(action), bundle);
        if (bbase.isDebug()) {
            Log.i("FBUsageCollector", "record: " + action + " " + data);
        }
    }

    /**
     * Example: "/B/dl_open_success" loses the leading slash, giving "B/dl_open_success", then
     * becomes "B_dl_open_success". Truncation to 40 characters happens before slashes are
     * replaced. A null or empty name becomes "".
     */
    private String sanitizeEventName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else {
            if (name.startsWith("/")) {
                name = name.substring(1);
            }
            if (name.length() > 40) {
                name = name.substring(0, 40);
            }
            name = name.replace("/", "_");
        }
        return name;
    }
}
