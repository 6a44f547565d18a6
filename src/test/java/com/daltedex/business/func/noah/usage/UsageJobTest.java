/*
 * Checks that a recorded usage event reaches the local SDK server under the device token through
 * the recorder's own upload timer, with no flush. After activation and a forced switch update, the
 * test records one event, advances the main looper's clock ten minutes and polls the server's
 * usage for the event's key.
 */
package com.daltedex.business.func.noah.usage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.bbase;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class UsageJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aRecordedEventIsUploadedWithTheDeviceTokenByTheUploadTimer() {
        Application app = RuntimeEnvironment.getApplication();
        String token = BusinessJobs.activate(app);
        // the server's switches (sw204 off) send usage to the SDK's own server
        ((SwitchConfigManagerImpl) bbase.switches()).forceUpdate();
        // until idles in 50 ms steps for up to 10 s, so the switches are applied before anything
        // is recorded.
        assertTrue(BusinessJobs.until(() -> !bbase.switches().isSwitchOn("sw204", true)));

        bbase.usage().record("/JOB/USAGE_TEST", "done");
        // no flush: the recorder's own timer uploads as the device's clock runs on (UsageConfig: every 10 minutes)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        // Matching on the JSON text finds the key wherever it sits in the record.
        assertTrue(BusinessJobs.until(() -> LocalServers.sdk().usageOf(token).toString().contains("/JOB/USAGE_TEST")));
    }
}
