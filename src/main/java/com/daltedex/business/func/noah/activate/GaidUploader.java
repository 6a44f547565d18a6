/*
 * Fetches the Google advertising ID on a background thread and uploads it to the server's
 * /auth/info endpoint once the device is activated. fetchGaid caches the AdvertisingIdClient info
 * for getGaid and reports limited tracking or an empty id as precondition events. It then queues
 * an ActivationHelper listener that compares the id with the last uploaded one and sends it with
 * PUT only when it is new or changed. The fetching flag blocks overlapping fetches, and the upload
 * time and retry flag let retryLastRequest run a failed upload again after an hour. Outcomes are
 * recorded as bbase usage events.
 */
package com.daltedex.business.func.noah.activate;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpRequester;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.JsonUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GaidUploader {
    /**
     * Written by the fetch thread and read by getGaid and EdenAssist from other threads.
     */
    private static AdvertisingIdClient.Info advertisingInfo = null;
    /**
     * Volatile because the worker thread and the activation callback both clear it.
     */
    private static volatile boolean fetching = false;
    private static long lastUploadTime = 0;
    private static boolean retryNeeded = false;

    public static String getGaid() {
        String gaid = "";
        // Never returns null: an empty string also covers no cached info and limited ad tracking.
        if (advertisingInfo != null && !advertisingInfo.isLimitAdTrackingEnabled()) {
            gaid = advertisingInfo.getId();
            if (gaid == null) {
                gaid = "";
            }
        }

        return gaid;
    }

    public static void retryLastRequest() {
        // Retries only after a failed upload, and only once more than an hour (3,600,000 ms) has
        // passed since it.
        if (retryNeeded && lastUploadTime != 0 &&
                System.currentTimeMillis() - lastUploadTime > 60 * 60 * 1000) {
            bbase.logDebug("GaidUpload", "RetryForLastRequest");
            fetchGaid();
        }
    }

    public static synchronized void fetchGaid() {

        // A fetch stays in progress until the activation listener runs, so calls made before
        // activation are dropped.
        if (fetching) {
            bbase.logDebug("GaidUpload", "fetching gaid");
            return;
        }

        fetching = true;
        new Thread(() -> {

                try {
                    advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(bbase.getContext());
                    if (advertisingInfo == null) {
                        fetching = false;
                        return;
                    }

                    // Limited tracking is reported as precondition -3, and nothing is uploaded.
                    if (advertisingInfo != null && advertisingInfo.isLimitAdTrackingEnabled()) {
                        fetching = false;
                        reportPrecondition("", -3);
                        return;
                    }

                    bbase.logDebug("GaidUpload", "fetchAndUploadGaid: " + advertisingInfo.toString());
                    String gaid = advertisingInfo.getId();
                    // An empty id is reported as -1, but the flow continues; checkGaidState then
                    // returns -1 and the listener skips the upload.
                    if (TextUtils.isEmpty(gaid)) {
                        reportPrecondition("", -1);
                    }

                    // Deferred until ActivationHelper reports activation. If already activated, it
                    // runs at once on this worker thread; otherwise it runs on the thread that
                    // delivers the token.
                    ActivationHelper.addListener(() -> {
                        int gaidState = checkGaidState(gaid);
                        // Uploads only for states 1 (changed) and 2 (first time); states -1 and -2
                        // skip straight to clearing fetching.
                        if (gaidState == 1 || gaidState == 2) {
                            int result = uploadGaid(gaid);
                            reportUploadResult(result, gaid, gaidState);
                            lastUploadTime = System.currentTimeMillis();
                            bbase.logDebug("GaidUpload", String.format(Locale.US, "UploadSuccess: %s, time: %d", result, lastUploadTime));
                            // Any non-zero result, e.g. -3 for an I/O error, marks a retry.
                            // reportUploadResult above runs first, so it sends the flag left from
                            // the previous upload.
                            retryNeeded = !(result == 0);
                        }
                        fetching = false;
                    });
                } catch (Exception e) {
                    fetching = false;
                    ThrowableExtension.printStackTrace(e);
                }
        }).start();
    }

    // -1 empty GAID
    // -2 GAID not updated
    // -3 limited
    // 1 update
    // 2 first time
    private static int checkGaidState(String gaid) {
        int preCondition;
        if (TextUtils.isEmpty(gaid)) {
            preCondition = -1;
            bbase.logDebug("GaidUpload", "Empty GAID!");
        } else {
            // Compares with the last id stored under UPLOADED_GAID_INFO, which EdenAssist also
            // writes. E.g. stored X and current X gives -2, stored empty gives 2, stored X and
            // current Y gives 1.
            String uploadedGaid = PreferenceStore.getInstance().getString("UPLOADED_GAID_INFO", null);
            if (TextUtils.isEmpty(uploadedGaid)) {
                preCondition = 2;
            } else {
                if (gaid.equals(uploadedGaid)) {
                    bbase.logDebug("GaidUpload", "GAID has not changed since the last upload");
                    preCondition = -2;
                } else {
                    preCondition = 1;
                }
            }
        }

        return preCondition;
    }

    private static int uploadGaid(String gaid) {
        // Results: the server's error_code (0 is success), -2 when the JSON lacks error_code, -3
        // on I/O failure, -4 on unparsable JSON, -1 when the response has no body.
        int result = -1;

        String url = String.format(Locale.US, "https://%s/auth/info", AppUtils.getServerHost());
        Map<String, String> params = new HashMap<>();
        params.put("gaid", gaid);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, JsonUtils.gson.toJson(params));
        // JSON body with a single gaid field, sent as PUT with bbase's token as the auth_token
        // cookie.
        Request request = new Request.Builder().url(url)
                .addHeader("Cookie", "auth_token=" + bbase.getToken())
                .put(body).build();
        Call call = HttpRequester.getInstance().getClient().newCall(request);
        try {
            // Synchronous call that blocks the activation listener's thread until the server
            // answers.
            Response response = call.execute();
            ResponseBody respBody = response.body();
            if (respBody != null) {
                String retStr = respBody.string();
                JSONObject jsonObject = new JSONObject(retStr);
                result = jsonObject.optInt("error_code", -2);

                if (result == 0) {
                    bbase.logDebug("GaidUpload", "GAID info upload successfully");
                    // Only a success records the id, so a failed one still counts as new or
                    // changed on the next fetch.
                    PreferenceStore.getInstance().put("UPLOADED_GAID_INFO", gaid);
                }
            }
        } catch (IOException e) {
            result = -3;
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            result = -4;
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    static void saveUploadedGaid(String gaid) {
        // Also called by EdenAssist when it sends the gaid with the activation request.
        PreferenceStore.getInstance().put("UPLOADED_GAID_INFO", gaid);
    }

    private static void reportUploadResult(int result, String gaid, int precondition) {
        Map<String, Object> map = new HashMap<>();
        map.put("gaid", gaid);
        map.put("result", result);
        map.put("retry", retryNeeded);
        map.put("precondition", precondition);
        sendEvent("/B/GAID_UPLOAD_REQUEST", map);
    }

    private static void reportPrecondition(String gaid, int result) {
        Map<String, Object> map = new HashMap<>();
        map.put("gaid", gaid);
        map.put("precondition", result);
        sendEvent("/B/GAID_UPLOAD_PRECONDITION", map);
    }

    /**
     * Both report helpers go through here, calling prepare on bbase usage before each record.
     */
    private static void sendEvent(String eventId, Map<String, Object> map) {
        bbase.getUsage().prepare();
        bbase.getUsage().record(eventId, map);
    }
}
