/*
 * Sends a batch of usage records as one JSON array through VeeuApiService.sendLog. It returns true
 * only for an empty batch or a 2xx response code. An empty host calls config.onEmptyHost and
 * returns false without sending.
 */
package com.daltedex.veeu.usage;

import android.text.TextUtils;

import com.daltedex.veeu.network.VeeuApiService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class UsageSender {

    private final UsageSettings config;
    private final boolean sendImmediately;
    private final String tag;
    private final ArrayList<UsageData> records;
    private final boolean clearAfterSend;

    UsageSender(UsageSettings config, boolean sendImmediately, String tag, ArrayList<UsageData> records, boolean clearAfterSend) {
        this.config = config;
        this.sendImmediately = sendImmediately;
        this.tag = tag;
        this.records = records;
        this.clearAfterSend = clearAfterSend;
    }

    boolean send() {
        if (records.isEmpty()) {
            return true;
        }

        if (TextUtils.isEmpty(config.getHost())) {
            // We are not able to send out those logs if host is empty.
            config.onEmptyHost();
            return false;
        }

        int responseCode = -1;
        try {
            JSONArray data = new JSONArray();
            for (UsageData r : records) {
                // Each record's value must parse as a JSON object. One bad record aborts the whole
                // batch, so the code stays -1 and send returns false.
                data.put(new JSONObject(r.value));
            }

            responseCode = VeeuApiService.sendLog(data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // For example, 204 gives true, while 302 or the default -1 gives false.
        return (responseCode >= 200 && responseCode < 300);
    }
}
