package com.daltedex.business.func.noah.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltedex.business.bbase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class ActivationJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aDeviceWithoutTokenIsActivatedOnTheServerAndKeepsTheToken() {
        Application app = RuntimeEnvironment.getApplication();

        int atStart = LocalServers.sdk().activationCount(); // the app activated the device when it started
        String token = BusinessJobs.activate(app);

        assertFalse(token.isEmpty());
        assertEquals(atStart + 1, LocalServers.sdk().activationCount());
        assertTrue(ActivationHelper.isActivated(app));
        assertEquals(bbase.BBaseInitStatus.COMPLETE, bbase.getInitStatus());
        assertEquals(atStart + 1, LocalServers.sdk().activationCount());
    }

}

