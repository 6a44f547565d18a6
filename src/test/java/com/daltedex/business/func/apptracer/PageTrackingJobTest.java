/*
 * Checks that creating LauncherActivity after device activation makes the app tracer report it as
 * the current page with a new page session id, that its name maps to the activity page type, and
 * that a daily-active-page time at or after the test's start is stored.
 */
package com.daltedex.business.func.apptracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class PageTrackingJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theLaunchPageIsTrackedAndReportedAsADailyActivePage() {
        Application app = RuntimeEnvironment.getApplication();
        BusinessJobs.activate(app);
        long start = System.currentTimeMillis();
        // Zeroing the last active time makes the daily-active report due.
        PreferenceStore.getInstance().putLong("last_rdau_active_time_millis", 0L);
        // Taken before the launch so the session id can be shown to change.
        String pageSid = bbase.appTracer().getPageSid();

        // Only onCreate runs, so tracking must already happen at creation.
        Robolectric.buildActivity(LauncherActivity.class).create();

        assertEquals("LauncherActivity", bbase.appTracer().getCurrentPage());
        // The given fallback is others, so getting activity shows the name was actually matched.
        assertEquals(PageType.activity.name(), PageType.getPageType("LauncherActivity", PageType.others));
        assertNotEquals(pageSid, bbase.appTracer().getPageSid());
        assertTrue(BusinessJobs.until(() -> PreferenceStore.getInstance()
                .getLong("last_rdau_active_time_millis", 0L) >= start));
    }
}
