/*
 * Buffers usage records in a static, capped list and uploads snapshots of it from one background
 * HandlerThread, either on the repeating schedule that initialize starts or on demand through
 * send. record works before initialize; records then just pile up. An upload removes what it sent
 * only on a successful response, and it asks the assist for a token when it has none or the server
 * answers 401 or 403. reset drops the assist and the schedule but keeps the buffer and the thread.
 */
package com.daltedex.usage;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.tark.serverlocating.ServerLocator;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Collects usage records and uploads them to the usage server of the {@link AbsUsageAssist}:
 * POST &lt;server&gt;/statistic/usage with the records as a JSON array and the token as the auth_token cookie,
 * every upload interval and on {@link #send(boolean)}.
 */
public class UsageRecorder {
    private static final String TAG = "UsageRecorder";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * At the cap, the oldest record is dropped for each new one, so records piling up while
     * uploads fail never exceed 2000.
     */
    private static final int MAX_PENDING = 2000;

    private static AbsUsageAssist assist;
    private static Handler handler;
    private static final List<Map<String, Object>> pending = new ArrayList<>();
    private static long lastUploadTime = 0;
    private static OkHttpClient httpClient;

    private static final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
            AbsUsageAssist current = assist;
            if (current != null && handler != null) {
                // Reschedules itself after each run, with at least one minute between runs: an
                // interval of 10,000 ms still waits 60,000 ms. Once the assist is null, the chain
                // is not renewed.
                handler.postDelayed(this, Math.max(current.getUploadInterval(), 60 * 1000L));
            }
        }
    };

    public static synchronized void initialize(AbsUsageAssist usageAssist) {
        if (usageAssist == null || usageAssist.getContext() == null) {
            throw new IllegalArgumentException("UsageRecorder needs an assist with a context");
        }
        // Only the first assist is taken; later calls are ignored until reset, though a null
        // assist or context still throws first.
        if (assist != null) {
            return;
        }
        assist = usageAssist;
        if (handler == null) {
            HandlerThread thread = new HandlerThread("usage_recorder");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // Removing first keeps a second initialize after reset from running two upload chains. A
        // negative initial delay is clamped to zero.
        handler.removeCallbacks(uploadTask);
        handler.postDelayed(uploadTask, Math.max(assist.getInitialDelay(), 0));
    }

    /**
     * Drops the assist, so that another one can be initialized; the pending records stay.
     */
    public static synchronized void reset() {
        if (handler != null) {
            handler.removeCallbacks(uploadTask);
        }
        assist = null;
    }

    public static void record(String type, String key, Map map) {
        AbsUsageAssist current = assist;
        // With no assist, the record is still buffered; only an initialized assist can turn
        // recording off.
        if (current != null && !current.isEnabled()) {
            return;
        }
        Map<String, Object> record = new HashMap<>();
        record.put("type", type);
        record.put("key", key);
        record.put("value", map != null ? new HashMap<Object, Object>(map) : new HashMap<Object, Object>());
        record.put("timestamp", System.currentTimeMillis());
        synchronized (pending) {
            if (pending.size() >= MAX_PENDING) {
                pending.remove(0);
            }
            pending.add(record);
        }
        if (current != null && current.isDebugMode()) {
            Log.d(TAG, "record " + type + " " + key + " " + map);
        }
    }

    /**
     * Uploads the pending records; unless forced, only when the upload interval has passed.
     */
    public static void send(final boolean force) {
        final AbsUsageAssist current = assist;
        if (current == null || handler == null) {
            return;
        }
        // Unless forced, a send within one interval of the last upload attempt does nothing: with
        // a 300,000 ms interval, a send 120,000 ms after the last attempt is ignored.
        if (!force && System.currentTimeMillis() - lastUploadTime < current.getUploadInterval()) {
            return;
        }
        // Posting to the handler thread keeps the network call off the caller's thread and
        // serializes it with the scheduled uploads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    static int getPendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    private static void upload() {
        AbsUsageAssist current = assist;
        if (current == null) {
            return;
        }
        List<Map<String, Object>> records;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            // A snapshot is sent, so records added during the request stay pending for the next
            // upload.
            records = new ArrayList<>(pending);
        }
        String token = current.getToken();
        // With no token, nothing is sent, lastUploadTime stays as it was and onRecorded is not
        // called.
        if (TextUtils.isEmpty(token)) {
            current.requestToken();
            return;
        }
        lastUploadTime = System.currentTimeMillis();
        boolean recorded = false;
        try {
            Request request = new Request.Builder()
                    .url(buildUrl(current) + "/statistic/usage")
                    .addHeader("Cookie", "auth_token=" + token)
                    .post(RequestBody.create(JSON, new Gson().toJson(records)))
                    .build();
            Response response = getHttpClient().newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    synchronized (pending) {
                        // Only the records that were sent are removed. On a rejected request they
                        // all stay pending, still bounded by MAX_PENDING.
                        pending.removeAll(records);
                    }
                    recorded = true;
                } else if (response.code() == 401 || response.code() == 403) {
                    current.requestToken();
                }
            } finally {
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            // Network and runtime failures go to the assist and leave the buffer intact;
            // onRecorded(false) still follows.
            current.onException("usage upload failed", e);
        }
        current.onRecorded(recorded);
    }

    private static String buildUrl(AbsUsageAssist current) {
        String address = current.getServerAddress();
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        String prefix = ServerLocator.getUrlPrefix();
        boolean https = prefix.startsWith("https");
        int port = https ? current.getHttpsPort() : current.getHttpPort();
        // The port is appended only when the address has none, the port is positive and it isn't
        // the scheme's default. With an https prefix, address h and HTTPS port 8443 give prefix +
        // "h:8443", while port 443 or 0 give prefix + "h".
        if (address.contains(":") || port <= 0 || port == (https ? 443 : 80)) {
            return prefix + address;
        }
        return prefix + address + ":" + port;
    }

    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
