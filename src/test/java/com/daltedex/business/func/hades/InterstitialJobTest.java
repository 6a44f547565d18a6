/*
 * Checks the interstitial placement that the workout-done page loads. After activation and a
 * forced switch update, loading a PopupMaterialPresenter for the first placement in the account's
 * others list must upload material_request and material_should_show events for that placement, but
 * no material_shown. adEvents collects the keys of the usage records held for the token whose
 * value.adspace equals the placement.
 */
package com.daltedex.business.func.hades;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.PopupMaterialPresenter;

@RunWith(RobolectricTestRunner.class)
public class InterstitialJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theWorkoutDoneInterstitialIsRequestedAndNothingIsShown() {
        String token = BusinessJobs.activate(RuntimeEnvironment.getApplication());
        ((SwitchConfigManagerImpl) bbase.switches()).forceUpdate();
        // until idles the main looper in 50 ms steps for up to 10 s; sw204 reading off against a
        // default of true shows the server's switches have been applied.
        assertTrue(BusinessJobs.until(() -> !bbase.switches().isSwitchOn("sw204", true)));
        int placement = bbase.account().getMaterial().getOthers().get(0).getDavinciId();

        // as the workout-done page loads its interstitial
        new PopupMaterialPresenter(placement).load();
        // flush uploads at once instead of waiting for the recorder's timer.
        bbase.usage().flush();

        // should_show is awaited first, then the list is read once so both later checks see the
        // same records.
        assertTrue(BusinessJobs.until(() -> adEvents(token, placement).contains("/B/material_should_show")));
        List<String> events = adEvents(token, placement);
        assertTrue(events.contains("/B/material_request"));
        assertFalse(events.contains("/B/material_shown"));
    }

    private static List<String> adEvents(String token, int placement) {
        return LocalServers.sdk().usageOf(token).stream().map(JsonElement::getAsJsonObject)
                .filter(record -> {
                    JsonObject value = record.getAsJsonObject("value");
                    // Records with no adspace are dropped first, so getAsInt is never called on a
                    // missing field.
                    return value.has("adspace") && value.get("adspace").getAsInt() == placement;
                })
                .map(record -> record.get("key").getAsString())
                .collect(Collectors.toList());
    }
}
