/*
 * Gives subclasses helpers to build and send JSON requests through the shared NetworkManager. A
 * request builder gets the URL with its query parameters and the auth cookie, and a request body
 * is serialized from a map. sendRequest wraps the caller's RequestListener in a ListenerAdapter
 * inside a ResponseCallback, so the outcome is delivered on the main thread.
 */
package com.daltedex.billing.net;

import java.io.IOException;
import java.util.Map;

import com.daltedex.billing.c.JsonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseHttpApi {

    protected final void sendRequest(Request request, RequestListener listener) {
        NetworkManager networkManager;
        ListenerAdapter listenerAdapter;
        networkManager = NetworkManager.getInstance();
        // The adapter drops the response text, so a RequestListener only learns whether the call
        // succeeded, or what the error was.
        listenerAdapter = new ListenerAdapter(this, listener);
        networkManager.enqueue(request, new ResponseCallback(networkManager, listenerAdapter));
    }

    protected final Request.Builder newRequestBuilder(String requestURL, Map<String, Object> data) {
        return NetworkManager.getInstance().newRequestBuilder(requestURL, data);
    }

    /**
     * If serialization fails, the body becomes the empty JSON object "{}". The request is still
     * sent rather than failing here.
     */
    protected final RequestBody buildRequestBody(Map<String, Object> data) {
        RequestBody requestBody = null;
        try {
            String json = JsonUtils.toJson(data);
            requestBody = RequestBody.create(HttpClientWrapper.JSON_MEDIA_TYPE, json);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            requestBody = RequestBody.create(HttpClientWrapper.JSON_MEDIA_TYPE, "{}");
        }

        return requestBody;
    }
}
