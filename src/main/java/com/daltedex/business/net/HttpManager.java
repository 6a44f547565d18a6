package com.daltedex.business.net;

import com.daltedex.business.net.okhttp.ResponseCallback;

import java.util.Map;

/**
 * Calls a method of the SDK's server, with the device's country, locale and MCC added to the parameters.
 */
public interface HttpManager {

    void request(String methodName, Map<String, Object> params, ResponseCallback callback);
}
