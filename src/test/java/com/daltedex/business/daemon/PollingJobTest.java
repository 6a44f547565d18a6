/*
 * Checks that the daemon bound during app start runs the daily polling once: after the last
 * polling time is zeroed, polling becomes active, the polling_day counter rises by exactly one,
 * and the stored polling time is at or after the test's start.
 */
package com.daltedex.business.daemon;

import static org.junit.Assert.assertTrue;

import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PollingJobTest {

    @Test
    public void theDaemonStartedAtLaunchRunsTheDailyPolling() {
        long start = System.currentTimeMillis();
        // A zero last-polling time makes today's poll due at once.
        PreferenceStore.getInstance().putLong("last_time_bbase_polling_by_day", 0L);
        // Read before polling so the later check can demand exactly one more day.
        int pollingDays = PreferenceStore.getInstance().getInt("polling_day", 0);

        // bbase.init's last step, the compat start, bound the daemon, which binds the main process's service
        assertTrue(BusinessJobs.until(BBasePollingService::isPollingActive));
        assertTrue(BusinessJobs.until(() -> PreferenceStore.getInstance().getInt("polling_day", 0) == pollingDays + 1));
        assertTrue(PreferenceStore.getInstance().getLong("last_time_bbase_polling_by_day", 0L) >= start);
    }
}
