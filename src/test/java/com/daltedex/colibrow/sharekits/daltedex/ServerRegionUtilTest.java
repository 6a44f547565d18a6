/*
 * With a German locale qualifier, detectRegion must answer the EU region. getCampaignUrl for that
 * region must then be the EU campaign host string prefixed with plain http.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ServerRegionUtilTest {

    @Test
    @Config(qualifiers = "de-rDE")
    public void aGermanDeviceWithoutOperatorUploadsToTheEuropeanServer() {
        Context context = RuntimeEnvironment.getApplication();

        // The region number returned here is passed straight back into getCampaignUrl.
        int region = ServerRegionUtil.detectRegion(context);

        assertEquals(ServerRegion.EU.getRegion(), region);
        assertEquals("http://" + context.getString(com.daltedex.colibrow.sharekits.R.string.ime_server_campaign_eu_http),
                ServerRegionUtil.getCampaignUrl(context, region));
    }
}
