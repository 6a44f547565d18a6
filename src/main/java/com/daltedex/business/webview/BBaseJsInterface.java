package com.daltedex.business.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceInfoUtils;

/**
 * What the SDK's web pages (web ads) may ask the app: who it is, its channel, and the device.
 */
public class BBaseJsInterface {
    private final Context context;

    public BBaseJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getAppInfo() {
        return AppUtils.getAppInfo();
    }

    @JavascriptInterface
    public String getChannelCode() {
        return bbase.getChannelCode();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return DeviceInfoUtils.getDeviceInfo(context);
    }
}
