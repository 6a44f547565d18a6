/*
 * Owns one OkHttpClient and offers two operations: starting a request builder whose URL carries
 * map entries as query parameters, and enqueueing a built request asynchronously with a Callback.
 * JSON_MEDIA_TYPE is the content type that BaseHttpApi puts on request bodies.
 */
package com.daltedex.billing.net;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClientWrapper {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;

    public HttpClientWrapper() {
        // Timeouts are in seconds: 30 to connect, 30 to read and 60 to write.
        this(30L, 30L, 60L);
    }

    private HttpClientWrapper(long connectTimeout,long readTimeout,long writeTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
    }

    public final Request.Builder newRequestBuilder(String requestURL, Map<String, Object> data) {
        return new Request.Builder().url(appendQueryParams(requestURL, data));
    }

    public final void enqueue2(Request request, Callback responseCallback) {
        client.newCall(request).enqueue(responseCallback);
    }

    private static String appendQueryParams(String url, Map<String, Object> data) {
        String resultURL = url == null ? "" : url;
        if (data != null) {
            StringBuilder single = new StringBuilder();
            boolean isFirstParams = true;
            Set<Map.Entry<String, Object>> entries = data.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    single.append(isFirstParams ? "?" : "&");
                    single.append(entry.getKey());
                    single.append("=").append(entry.getValue());
                    isFirstParams = false;
                }
            }
            resultURL += single.toString();
        }
        return resultURL;
    }
}
