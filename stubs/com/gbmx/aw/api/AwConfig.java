// Stand-in for the web ad SDK (com.gbmx.aw), which no registry serves: not rebuilt. It shows no ads.
package com.gbmx.aw.api;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** What the host app gives the SDK. */
public interface AwConfig {
    String getAppInfo();

    String getChannelCode();

    String getToken();

    String getDeviceInfo();

    void setupWebView(WebView webView);

    void renderAd(Context context, FrameLayout adContainer);
}
