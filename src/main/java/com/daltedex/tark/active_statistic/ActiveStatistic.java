/*
 * Sends one activity report to the server and turns its outcome into a listener call. recordActive
 * and recordRdau differ only in the path. record checks that there is a token and a server, builds
 * the form from the ActiveInfo, and posts it asynchronously through one lazily created
 * OkHttpClient. Every outcome, including the early refusals, goes through notifyResult as an
 * HTTP-style code. notifyResult then posts the matching listener method to the main thread.
 */
package com.daltedex.tark.active_statistic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.tark.serverlocating.ServerLocator;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports that the app is active (daily active) or that a page of it was used (rdau):
 * POST &lt;server&gt;/statistic/active or /statistic/rdau with the {@link ActiveInfo} as a form and
 * the activation token as the auth_token cookie. The listener hears the result on the main thread.
 */
public class ActiveStatistic {
    private static OkHttpClient httpClient;

    public static void recordActive(ActiveInfo info, ActiveListener listener) {
        record("/statistic/active", info, listener);
    }

    public static void recordRdau(ActiveInfo info, ActiveListener listener) {
        record("/statistic/rdau", info, listener);
    }

    private static void record(String path, ActiveInfo info, final ActiveListener listener) {
        // The handler is created before any check, so early failures also reach the listener on
        // the main thread, whatever thread record is called on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        String token = info.getActivateToken();
        String server = info.getServerAddress();
        // A missing token is reported as code 401, so the listener gets onTokenInvalid without any
        // request being made. A missing server is code -1 and ends in onFailed("no server").
        if (TextUtils.isEmpty(token)) {
            notifyResult(mainHandler, listener, 401, "no token");
            return;
        }
        if (TextUtils.isEmpty(server)) {
            notifyResult(mainHandler, listener, -1, "no server");
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        add(form, "user_id", info.getUserId());
        add(form, "device_id", info.getDeviceId());
        // When the info gives no locale, the device's default locale is sent instead, for example
        // "en_US".
        add(form, "locale", info.getLocale() != null ? info.getLocale() : Locale.getDefault().toString());
        add(form, "channel_code", info.getChannelCode());
        add(form, "recommend_channel", info.getRecommendChannelCode());
        add(form, "app_token", info.getToken());
        add(form, "package_name", info.getContext() != null ? info.getContext().getPackageName() : null);
        add(form, "extra", info.getExtra());
        add(form, "timestamp", String.valueOf(System.currentTimeMillis()));
        Request request;
        // OkHttp rejects a URL it cannot parse with IllegalArgumentException. That is reported to
        // the listener as a failure with the exception's message instead of being thrown to the
        // caller.
        try {
            request = new Request.Builder()
                    .url(toUrl(server) + path)
                    .addHeader("Cookie", "auth_token=" + token)
                    .post(form.build())
                    .build();
        } catch (IllegalArgumentException e) {
            notifyResult(mainHandler, listener, -1, e.getMessage());
            return;
        }
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyResult(mainHandler, listener, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String message = response.message();
                // The response is closed right away on OkHttp's callback thread, because only the
                // code and message are used; this releases the connection before the result is
                // posted.
                response.close();
                notifyResult(mainHandler, listener, code, message);
            }
        });
    }

    private static void notifyResult(Handler handler, final ActiveListener listener, final int code, final String message) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: 204 calls onSuccess, and 403 calls onTokenInvalid. A network failure
                // arrives as -1 and calls onFailed with the exception message, which may be null.
                if (code >= 200 && code < 300) {
                    listener.onSuccess();
                } else if (code == 401 || code == 403) {
                    listener.onTokenInvalid();
                } else {
                    listener.onFailed(message);
                }
            }
        });
    }

    private static void add(FormBody.Builder form, String name, String value) {
        // Null values are left out of the form rather than sent as empty fields.
        if (value != null) {
            form.add(name, value);
        }
    }

    private static String toUrl(String server) {
        // A server that already carries its scheme is used as it is. Otherwise, for example with
        // "api", the URL becomes ServerLocator.getUrlPrefix() + "api".
        if (server.startsWith("http://") || server.startsWith("https://")) {
            return server;
        }
        return ServerLocator.getUrlPrefix() + server;
    }

    private static synchronized OkHttpClient getHttpClient() {
        // The method is synchronized, so concurrent first calls build only one client. That client
        // then serves every report with 30-second connect and read timeouts.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
