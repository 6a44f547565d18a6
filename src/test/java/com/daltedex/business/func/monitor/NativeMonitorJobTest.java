/*
 * Checks that the native monitor follows Hades function 3081. watchingNetwork searches the
 * application's registered receivers for one that listens for CONNECTIVITY_ACTION and whose class
 * is nested in Deatting. The test turns the function on, waits for that receiver, sends one
 * connectivity broadcast and flushes usage. It expects one /DEATTING/NETWORK record of type
 * deatting with a connected value, plus one /DEATTING/START. Turning the function off must then
 * unregister the receiver.
 */
package com.daltedex.business.func.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.deatting.Deatting;
import com.daltedex.usage.UsageUploads;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import workout.fitness.training.abs.loseweight.TestServers;

/**
 * The native monitor that bbase.init starts (DeattingMonitor over com.daltedex.deatting) watches the network while its
 * Hades switch (function 3081) is on, and its records reach the usage server.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeMonitorJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    private static boolean watchingNetwork(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
                        && w.broadcastReceiver.getClass().getEnclosingClass() == Deatting.class);
    }

    @Test
    public void theSwitchedOnMonitorRecordsNetworkChangesIntoUsage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String token = UsageUploads.activateDevice();
        // Checked before the switch changes, so the later true can only come from turning it on.
        assertFalse("switch off by default: not watching", watchingNetwork(app));

        HadesSdk.setTestFunctionEnabled(3081, true);
        // The SDK reacts to the switch on its own schedule, so the test polls for the receiver
        // instead of checking once.
        assertTrue(BusinessJobs.until(() -> watchingNetwork(app)));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to the receiver before the flush uploads what it recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        bbase.usage().flush();

        List<JsonObject> network = UsageUploads.awaitUploaded(token, "/DEATTING/NETWORK");
        assertEquals(1, network.size());
        assertEquals("deatting", network.get(0).get("type").getAsString());
        assertTrue(network.get(0).getAsJsonObject("value").has("connected"));
        assertEquals(1, UsageUploads.awaitUploaded(token, "/DEATTING/START").size());

        HadesSdk.setTestFunctionEnabled(3081, false);
        // Switching off is awaited the same way, proving the receiver is removed and not just left
        // idle.
        assertTrue(BusinessJobs.until(() -> !watchingNetwork(app)));
    }
}
