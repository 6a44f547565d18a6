/*
 * Builds the JSON record for one EventLog and either uploads it at once or passes it to
 * UsageManager. The record is the Gson form of the EventLog plus a fixed log version, a fixed app
 * version number and a new random UUID, placed alone in a JSON array for sendLog.
 */
package com.daltedex.veeu.tracker;

import android.text.TextUtils;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.usage.UsageManager;
import com.daltedex.veeu.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * With forceSend, the upload result only updates counters in FeedsPreferences and, on failure,
     * hands the record to UsageManager. Without it, the record goes to UsageManager or, if that is
     * unavailable, nowhere.
     */
    public void report(final String path, EventLog data, boolean forceSend) {
        Logger.debug("@LogDataManager", "send log, path =[%s]", path);
        // Bad arguments throw only in debug builds; otherwise the call logs the path and returns
        // with nothing sent.
        if (TextUtils.isEmpty(path) || data == null) {
            if (Logger.DEBUG) {
                throw new RuntimeException("Illegal arguments!!");
            }
        } else {
            try {
                // Gson drops null fields, so the JSONObject holds only the sections that were set;
                // a JSONException from parsing or put is caught below and, outside debug, ignored.
                final JSONObject json = new JSONObject(new Gson().toJson(data));
                json.put("client_log_version", "2.0.1");
                json.put("client_app_version", 1750);
                // A new UUID is made on every call, so reporting the same EventLog twice yields
                // two events with different ids.
                json.put("event_uuid", UUID.randomUUID().toString());
                final JSONArray array = new JSONArray();
                array.put(json);

                if (forceSend) {

                    VeeuApiService.sendLog(array, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Read-then-write increment of a counter stored in preferences.
                            FeedsPreferences.getInstance().putInt("LOG_UPLOAD_FAILURE", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_FAILURE") + 1);
                            // keep the failed log for a later upload
                            if (UsageManager.isAvailable()) {
                                UsageManager.record(path, json);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only 2xx responses are counted; other status codes are neither
                            // counted nor stored for a later send.
                            if (response.isSuccessful()) {
                                FeedsPreferences.getInstance().putInt("LOG_UPLOAD_SUCCESS", FeedsPreferences.getInstance().getInt("LOG_UPLOAD_SUCCESS") + 1);
                            }
                        }
                    });
                } else {
                    if (UsageManager.isAvailable()) {
                        UsageManager.record(path, json);
                    }
                }

                Logger.verbose("@LogDataManager", "------start ForceSend = [%s] \r\n Log JSON = [%s] \r\nend------", forceSend, json);

            } catch (JSONException e) {
                if (Logger.DEBUG) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
}
