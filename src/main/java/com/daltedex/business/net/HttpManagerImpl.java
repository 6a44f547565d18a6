/*
 * Builds and sends requests to the app server. register() creates one shared instance and installs
 * it through bbase.Managers. request() forwards to doRequest, which merges device defaults with
 * the caller's parameters and builds the URL from the server host and method name. It then picks a
 * user agent and hands everything to HttpRequester.
 */
package com.daltedex.business.net;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpRequester;
import com.daltedex.business.net.okhttp.ResponseCallback;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceInfoUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

public final class HttpManagerImpl implements HttpManager {

    private static volatile HttpManagerImpl instance;
    private static final Object lock = new Object();

    private HttpManagerImpl() {

    }

    /**
     * Double-checked locking on the volatile field builds the instance once. setHttpManager still
     * runs on every call, so registering again reinstalls the same object.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpManagerImpl();
                }
            }
        }
        bbase.Managers.setHttpManager(instance);
    }

    @Override
    public void request(String methodName, Map<String, Object> params, ResponseCallback callback) {
        // request() always passes true and null, so from here only the HTTPS branch and the
        // default user agent are reached.
        doRequest(methodName, params, callback, true, null);
    }

    private void doRequest(final String methodName, final Map<String, Object> params, final ResponseCallback callback, boolean https, String userAgent) {

        String url = AppUtils.getServerHost();
        bbase.log("BBaseUrlHelper -> request by net");
        final Map<String, Object> parsedParams = new HashMap<>();
        // The device defaults go in first so that caller parameters added later can replace them.
        try {
            parsedParams.put("country_code", DeviceInfoUtils.getCountryCode(bbase.getContext()));
            parsedParams.put("locale", DeviceInfoUtils.getLocale(bbase.getContext()));
            String mcc = DeviceInfoUtils.getMccMnc(bbase.getContext());
            // Only the first three characters are kept, and only when at least five are present.
            // For example, "310260" yields "310", while "3102" adds no mcc key at all.
            if (!TextUtils.isEmpty(mcc) && mcc.length() >= 5) {
                parsedParams.put("mcc", mcc.substring(0, 3));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (params != null) {
            // putAll runs after the defaults, so a caller key such as "locale" replaces the device
            // value.
            parsedParams.putAll(params);
        }
        String finalUrl;
        if (https) {
            finalUrl = "https://".concat(url) + "/" + methodName;
        } else {
            finalUrl = "http://".concat(url) + "/" + methodName;
        }

        String finalUserAgent;
        // A null or empty agent falls back to the shared default from bbase.
        if (TextUtils.isEmpty(userAgent)) {
            finalUserAgent = bbase.getUserAgent();
        } else {
            finalUserAgent = userAgent;
        }
        bbase.log("BBaseUrlHelper -> request params" + parsedParams);
        HttpRequester.getInstance().request(finalUrl, (Object) parsedParams, finalUserAgent, callback);
    }

    enum ResponType {
        RESPON_TYPE_STRING, RESPON_TYPE_GSON, RESPON_TYPE_GSONARRAY
    }
}
