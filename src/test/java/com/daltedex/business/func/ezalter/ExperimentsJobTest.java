package com.daltedex.business.func.ezalter;

import static org.junit.Assert.assertTrue;

import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.ezalter.EzalterClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class ExperimentsJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theExperimentsAreJoinedWithTheTokenOfTheActivation() {
        String token = BusinessJobs.activate(RuntimeEnvironment.getApplication());

        assertTrue(BusinessJobs.until(() -> token.equals(EzalterClient.getInstance().getToken())));
    }
}
