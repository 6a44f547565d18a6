/*
 * Sends a long link as JSON to the server's short_url endpoint and hands the result to a Callback.
 * shorten builds the request and enqueues it on an OkHttp client. Every outcome, whether skipped,
 * failed or answered, goes through deliver. deliver logs the result with MonitorAssist and posts
 * the callback to the main looper through one shared Handler.
 */
package com.daltedex.veeu.share;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NetworkClientManager;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.util.DeviceUtils;
import com.daltedex.veeu.util.MonitorAssist;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shortens share links on the veeu server (POST short_url); the long link is kept when that fails.
 * The callback runs on the main thread.
 */
public class ShortUrlHelper {

    public interface Callback {
        void onSuccess(String url);

        /** @param url the long url, to share as it is */
        void onFailure(String url);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void shorten(final String longUrl, final Callback callback) {
        // An empty link or an unmet meetCondition skips the network entirely; the caller still
        // gets onFailure with the original link.
        if (TextUtils.isEmpty(longUrl) || !VeeuApiService.meetCondition()) {
            deliver(callback, null, longUrl, "not_requested");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("long_url", longUrl);
        } catch (JSONException e) {
            deliver(callback, null, longUrl, e.getMessage());
            return;
        }
        RequestBody body = RequestBody.create(VeeuConstant.MEDIA_TYPE_JSON, json.toString());
        Request request = new Request.Builder()
                .url(DeviceUtils.getServerUrl() + "/v1.0/short_url?access_token=" + FeedsPreferences.getInstance().getToken())
                .post(body)
                .build();
        // Each call builds a fresh client from the shared builder. enqueue runs its callbacks on a
        // background thread, which is why results pass through deliver.
        NetworkClientManager.getInstance().getClientBuilder().build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, longUrl, "error_message:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String shortUrl = null;
                String message = "response_code:" + response.code();
                // Only a successful answer with a body is parsed. Otherwise shortUrl stays null
                // and the logged message keeps the code, for example response_code:500.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        ShortUrlResponse result = new Gson().fromJson(response.body().string(), ShortUrlResponse.class);
                        // A null parse result or a null short url also ends in onFailure.
                        shortUrl = result != null ? result.getShortUrl() : null;
                    } catch (RuntimeException | IOException e) {
                        message = "invalid_response";
                    }
                }
                // Reached after any parse outcome, because read and parse errors are caught above,
                // so the response is always closed here.
                response.close();
                deliver(callback, shortUrl, longUrl, message);
            }
        });
    }

    private static void deliver(final Callback callback, final String shortUrl, final String longUrl, final String message) {
        // Success means a non-empty short url. An empty string from the server counts as failure
        // and returns the long link.
        final boolean success = !TextUtils.isEmpty(shortUrl);
        MonitorAssist.logLinkShorten(success ? "success" : "failure", message, System.currentTimeMillis());
        // The outcome is logged even when there is no callback to tell.
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (success) {
                callback.onSuccess(shortUrl);
            } else {
                callback.onFailure(longUrl);
            }
        });
    }
}
