package com.daltedex.business.daemon;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cynoza.bridge.ServiceCompat;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Timer;


@RunWith(RobolectricTestRunner.class)
public class PollingJobTest {
    @Before
    public void bindRealServices() {
        // bound services are created and connected, as on a device
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void endTheDaemon() throws Exception {
        System.clearProperty("robolectric.bindRealServices");
        // the daemon's timer lives as long as its process: this one ends with the test
        Field timer = BBasePollingService.class.getDeclaredField("pollingTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(null)).cancel();
        timer.set(null, null);
    }

    @Test
    public void theDaemonStartedAtLaunchRunsTheDailyPolling() {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        PreferenceStore.getInstance().putLong("last_time_bbase_polling_by_day", 0L);
        int pollingDays = PreferenceStore.getInstance().getInt("polling_day", 0);

        // what bbase.init does last: the compat start binds the daemon, which binds the main process's service
        ServiceCompat.getInstance().startService(app, BBasePollingService.class);

        assertTrue(BusinessJobs.until(BBasePollingService::isPollingActive));
        assertTrue(BusinessJobs.until(() -> PreferenceStore.getInstance().getInt("polling_day", 0) == pollingDays + 1));
        assertTrue(PreferenceStore.getInstance().getLong("last_time_bbase_polling_by_day", 0L) >= start);
    }
}
