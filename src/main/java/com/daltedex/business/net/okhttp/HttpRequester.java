/*
 * Sends JSON POST requests through one shared OkHttp client and hands each outcome to a
 * ResponseCallback on the main thread. getInstance lazily builds the single instance with
 * 30-second connect, read and write timeouts. post adds an auth_token cookie and request adds a
 * User-Agent header; both serialize params with Gson and hand off to enqueue. enqueue runs the
 * call asynchronously, reads the whole body on OkHttp's thread, closes the response, then posts
 * either onResponse with status and text or onError to the main handler.
 */
package com.daltedex.business.net.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.business.utils.JsonUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP client: JSON posts to its servers, answers delivered on the main thread.
 */
public class HttpRequester {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile HttpRequester instance;

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread made the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpRequester() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpRequester getInstance() {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                // Checked again inside the lock because two threads can both pass the first null
                // check; only the first to lock creates the client.
                if (instance == null) {
                    instance = new HttpRequester();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Posts the params as JSON, with the device's token as the auth cookie.
     */
    public void post(String url, Object params, String token, ResponseCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, JsonUtils.gson.toJson(params)));
        // A null or empty token sends the request without any cookie.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Cookie", "auth_token=" + token);
        }
        enqueue(builder.build(), callback);
    }

    /**
     * Posts the params as JSON with the given user agent.
     */
    public void request(String url, Object params, String userAgent, ResponseCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, JsonUtils.gson.toJson(params)));
        // header replaces any User-Agent OkHttp would set, unlike addHeader in post.
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        enqueue(builder.build(), callback);
    }

    private void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status, including 4xx and 5xx, goes to onResponse; only transport or
                // body-read failures reach onError.
                final int code = response.code();
                ResponseBody body = response.body();
                final String text;
                try {
                    // The body is read here, off the main thread, because it can block and cannot
                    // be read after the response is closed.
                    text = body != null ? body.string() : "";
                } catch (IOException e) {
                    response.close();
                    // A failed body read is reported through the same path as a failed call, so
                    // the callback sees onError.
                    onFailure(call, e);
                    return;
                }
                // Closing releases the connection back to the pool once the text is in hand.
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(code, text);
                        }
                    }
                });
            }
        });
    }
}
