/*
 * Robolectric tests of the daily attribution and loyalty reports run through bbase.poller(). The
 * first plants a fresh install time and clears the next active time and the day-zero retention
 * flag, then refreshes twice: the next active time must move at least a day ahead, stay the same
 * on the second refresh, and the flag must end up set. The second activates a device, waits for
 * switch sw204 to read off, drives the loyal-user counter from 1 to 3 with daily reports, and
 * waits for a gbm_loyal_user record on the usage server.
 */
package com.daltedex.business.func.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.utils.PreferenceStore;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class AttributionJobTest {
    /**
     * One shared PreferenceStore instance used both to plant state and to read the results.
     */
    private final PreferenceStore store = PreferenceStore.getInstance();

    @Before
    public void setUp() {
        TestServers.pointAppAtLocalServers();
        // the device's clock at the real date (Robolectric's starts in 1970): "today" is one day for all the code
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void theDailyAttributionSessionAndDayZeroRetentionAreReportedOnce() {
        long now = System.currentTimeMillis();
        store.putLong("FIRST_INSTALL_TIME", now);
        store.putLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L);
        store.putBoolean("CATEGORY_RETENTION_REPORTED", "af_retention_day_0", false);

        bbase.poller().refreshDaily();
        // Captured between the two refreshes, so the equality below shows the second refresh left
        // it unchanged.
        long next = store.getLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L);
        bbase.poller().refreshDaily();

        assertTrue(next >= now + DateUtils.DAY_IN_MILLIS);
        assertEquals(next, store.getLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L));
        assertTrue(store.getBoolean("CATEGORY_RETENTION_REPORTED", "af_retention_day_0", false));
    }

    @Test
    public void aUserOfThreeDaysIsReportedAsLoyal() {
        String token = BusinessJobs.activate(RuntimeEnvironment.getApplication());
        ((SwitchConfigManagerImpl) bbase.switches()).forceUpdate();
        assertTrue(BusinessJobs.until(() -> !bbase.switches().isSwitchOn("sw204", true)));
        long yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        // Counter 1 with its time set to yesterday makes the next daily report count as a new day.
        store.putInt("gbm_loyal_user_flag", 1);
        store.putLong("gbm_loyal_user_time", yesterday);

        bbase.poller().reportDaily();
        bbase.poller().reportDaily();
        // Two reports on the same day raise the counter only from 1 to 2, one step.
        assertEquals(2, store.getInt("gbm_loyal_user_flag", 0));
        // Back-dating the time again lets the next report count as another day, taking the counter
        // to 3.
        store.putLong("gbm_loyal_user_time", yesterday);
        bbase.poller().reportDaily();

        assertEquals(3, store.getInt("gbm_loyal_user_flag", 0));
        bbase.usage().flush();
        assertTrue(BusinessJobs.until(() -> LocalServers.sdk().usageOf(token).stream().map(JsonElement::getAsJsonObject)
                .anyMatch(record -> "gbm_loyal_user".equals(record.get("key").getAsString()))));
    }
}
