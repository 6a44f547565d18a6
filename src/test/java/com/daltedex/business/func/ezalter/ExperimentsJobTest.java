package com.daltedex.business.func.ezalter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.veeu.HostInterface;
import com.daltedex.veeu.VeeuSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

/**
 * The experiments of the server reach the app once its device is activated: the app reads them as it hands them to
 * veeu (its host interface's A/B values), an experiment the server does not run reads as its default.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperimentsJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theAppReadsTheValuesOfTheServersExperimentsJoinedWithTheTokenOfTheActivation() {
        // The experiment is put on the server before activation, so the first fetch for the new
        // token already includes it.
        LocalServers.sdk().putExperiment("veeu_adsui", "veeu_adsui_fb_test", "new_adsui");

        String token = BusinessJobs.activate(RuntimeEnvironment.getApplication());

        // When the client's token equals the activation's, the experiments have been fetched for
        // this device.
        assertTrue(BusinessJobs.until(() -> token.equals(EzalterClient.getInstance().getToken())));
        HostInterface app = VeeuSdk.getCallback();
        // The server's value wins over the default passed in.
        assertEquals("new_adsui", app.getABtestStringValue("veeu_adsui_fb_test", "old_adsui"));
        // An experiment the server does not run returns the default passed in.
        assertEquals("default_autoplay", app.getABtestStringValue("immersivideo_feedslistplay_update", "default_autoplay"));
    }
}
