/*
 * Supplies the AW ad SDK with app, channel, token and device info taken from the base. It also
 * exposes the base JavaScript bridge to the SDK's web views and hands ad rendering to whichever
 * renderer the registered ad service returns.
 */
package com.daltedex.business.func.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceInfoUtils;
import com.daltedex.business.webview.BBaseJsInterface;
import com.gbmx.aw.api.AwConfig;

public class AdSdkConfig implements AwConfig {
    @Override
    public String getAppInfo() {
        return AppUtils.getAppInfo();
    }

    @Override
    public String getChannelCode() {
        return bbase.getChannelCode();
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }

    @Override
    public String getDeviceInfo() {
        return DeviceInfoUtils.getDeviceInfo(bbase.app());
    }

    @Override
    public void setupWebView(WebView webView) {
        // Scripts in the page reach the bridge as a global object with this exact name, so the
        // string must match what those scripts call.
        webView.addJavascriptInterface(new BBaseJsInterface(bbase.app()), "BBaseJsInterface");
    }

    @Override
    public void renderAd(Context context, FrameLayout adContainer) {
        // The renderer is looked up again on each render, so a renderer supplied later by the ad
        // service is picked up without re-initialising the SDK.
        AdService.Renderer renderer = bbase.ads().getRenderer();
        // nothing to render when no renderer is specified
        if (renderer != null) {
            renderer.render(context, adContainer);
        }
    }
}
