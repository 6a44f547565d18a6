package com.daltedex.business.func.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;
import com.daltedex.business.webview.BBaseJsInterface;
import com.daltedex.usage.UsageUploads;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import workout.fitness.training.abs.loseweight.TestServers;

/**
 * The web ads that bbase.init loads (AdManager hands the com.gbmx.aw SDK an AdSdkConfig and an AdEventReporter): what
 * the SDK gets from them, as it calls them, is the device's token, the app's JS bridge in its WebView, and its events
 * go to the usage server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdsJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theWebAdSdkGetsTheTokenAndBridgeAndItsEventsReachUsage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Activation comes first: the config reads the device token, and usage records are filed
        // under it.
        String token = UsageUploads.activateDevice();
        assertTrue(bbase.ads() instanceof AdManager);

        // A fresh AdSdkConfig, built as the SDK would build it, must give the same token as the
        // activation.
        AdSdkConfig config = new AdSdkConfig();
        assertEquals(token, config.getToken());
        WebView webView = new WebView(app);
        config.setupWebView(webView);
        // setupWebView registers the bridge under the name "BBaseJsInterface", and its getAppInfo
        // JSON carries the app's package name.
        BBaseJsInterface bridge = (BBaseJsInterface) shadowOf(webView).getJavascriptInterface("BBaseJsInterface");
        assertEquals(app.getPackageName(), new JSONObject(bridge.getAppInfo()).getString("package_name"));
        FrameLayout container = new FrameLayout(app);
        // With no renderer present, renderAd adds no view to the container.
        config.renderAd(app, container);
        assertEquals("no renderer: nothing drawn", 0, container.getChildCount());

        // An SDK event goes to usage with its key and value map kept, giving exactly one record
        // after the flush.
        new AdEventReporter().onEvent("/AW/AD_SHOWN", Collections.<String, Object>singletonMap("slot", "home"));
        bbase.usage().flush();
        List<JsonObject> shown = UsageUploads.awaitUploaded(token, "/AW/AD_SHOWN");
        assertEquals(1, shown.size());
        assertEquals("home", shown.get(0).getAsJsonObject("value").get("slot").getAsString());
    }
}
