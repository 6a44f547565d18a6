/*
 * Checks the region ServerLocator detects, along with the server address, the CDN address and the
 * URL prefix it answers. Each is checked with and without a custom server stored in
 * PreferenceStore under AppUtils.KEY_CUSTOM_SERVER. Before each test the custom server is cleared,
 * and each test first sets the region stored through RegionStorage.
 */
package com.daltedex.tark.serverlocating;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The server region and the server/CDN address ServerLocator picks, through the assist bbase.init installs
 * and its override (the custom server of the SDK's settings).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLocatorJobTest {

    @Before
    public void noCustomServer() {
        PreferenceStore.getInstance().putString(AppUtils.KEY_CUSTOM_SERVER, "");
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aGermanDeviceIsServedByTheEuropeanServerUnlessACustomServerIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored region is reset to UNKNOWN so detection works from the German locale rather
        // than from a region kept earlier.
        RegionStorage.saveRegion(context, ServerRegion.UNKNOWN.getRegion());

        assertEquals(ServerRegion.EU.getRegion(), ServerLocator.detectRegion(true));
        assertEquals("eu.ime.server.example", ServerLocator.getServerAddress());
        assertEquals("eu.ime.cdn.example", ServerLocator.getCDNServerAddress());
        assertEquals("https://", ServerLocator.getUrlPrefix());

        // With a custom server set, both addresses become that host and port and the prefix
        // becomes plain http, while the region stays EU.
        PreferenceStore.getInstance().putString(AppUtils.KEY_CUSTOM_SERVER, "127.0.0.1:8443");

        assertEquals(ServerRegion.EU.getRegion(), ServerLocator.detectRegion(true));
        assertEquals("127.0.0.1:8443", ServerLocator.getServerAddress());
        assertEquals("127.0.0.1:8443", ServerLocator.getCDNServerAddress());
        assertEquals("http://", ServerLocator.getUrlPrefix());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void theRegionOnceStoredIsKeptUntilDetectedAnew() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().putString(AppUtils.KEY_CUSTOM_SERVER, "");
        RegionStorage.saveRegion(context, ServerRegion.AP.getRegion());

        // With true, the stored AP region is kept, and it picks the AP server address.
        ServerLocator.updateRegion(true);
        assertEquals(ServerRegion.AP.getRegion(), ServerLocator.detectRegion(true));
        assertEquals("ap.ime.server.example", ServerLocator.getServerAddress());

        // With false, the stored region is replaced: under the US locale it becomes GLOBAL, and
        // the server address follows it.
        ServerLocator.updateRegion(false);
        assertEquals(ServerRegion.GLOBAL.getRegion(), RegionStorage.loadRegion(context, 0));
        assertEquals("usa.ime.server.example", ServerLocator.getServerAddress());
    }
}
