/*
 * Process-wide entry to the HTTP layer, reached through getInstance, whose single instance lives
 * in NetworkManagerHolder. Every builder it creates gets the session auth token as a Cookie
 * header, and requests are passed on to one HttpClientWrapper.
 */
package com.daltedex.billing.net;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;

import com.daltedex.billing.BillingSdk;

public class NetworkManager {

    private HttpClientWrapper httpClient;

    public static NetworkManager getInstance() {
        return NetworkManagerHolder.instance;
    }

    public NetworkManager() {
        httpClient = new HttpClientWrapper();
    }

    public final Request.Builder newRequestBuilder(String requestURL, Map<String, Object> data) {
        Request.Builder builder = httpClient.newRequestBuilder(requestURL, data);
        // The token is read from the BillingSdk session when the builder is made, not when the
        // request is sent. A null token is formatted as the text "null".
        builder.addHeader("Cookie", String.format("auth_token=%s", BillingSdk.getInstance().getSession().getAuthToken()));
        return builder;
    }

    public final void enqueue(Request request, Callback responseCallback) {
        httpClient.enqueue2(request, responseCallback);
    }

}
