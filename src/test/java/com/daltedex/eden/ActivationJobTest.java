package com.daltedex.eden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.usage.UsageUploads;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

/**
 * Device activation: the Activator asks Eden to activate the device against the SDK's server (the replacement
 * server), and keeps the token it answers as the device's token.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobTest {

    @BeforeClass
    public static void startServers() {
        TestServers.start();
    }

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theDeviceIsActivatedAndKeepsTheTokenTheServerGave() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();

        int atStart = LocalServers.sdk().activationCount(); // the app activated the device when it started
        String token = UsageUploads.activateDevice();

        assertEquals(atStart + 1, LocalServers.sdk().activationCount());
        assertFalse(TextUtils.isEmpty(token));
        assertEquals(token, bbase.getToken());
        assertEquals(token, Activator.getInstance(app).getToken());
        assertTrue(ActivationHelper.isActivated(app));
    }
}
