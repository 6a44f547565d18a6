/*
 * Checks that a switch set on the local SDK server reads off before activation and on after
 * BusinessJobs.activate and a forced update. sw204 must also read off then, even against a default
 * of true.
 */
package com.daltedex.business.func.switchconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.bbase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class SwitchConfigJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theSwitchesOfTheServerAreReadAfterActivation() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServers.sdk().putSwitch("job_switch", true);
        // With a default of false, this holds while the app has not yet read the server's value.
        assertFalse(bbase.switches().isSwitchOn("job_switch", false));

        BusinessJobs.activate(app);
        ((SwitchConfigManagerImpl) bbase.switches()).forceUpdate();

        // The forced update is not awaited, so until polls for up to 10 s.
        assertTrue(BusinessJobs.until(() -> bbase.switches().isSwitchOn("job_switch", false)));
        assertFalse(bbase.switches().isSwitchOn("sw204", true));
    }
}
