/*
 * Runs the privacy consent for a user who has not agreed. The @Before activates the device, waits
 * for the server switches, clears the accepted flag and shows the consent from a BBaseActivity,
 * keeping the AlertDialog and logging each callback in answers. Each test taps one button and
 * checks the single callback. consentReported flushes usage and polls the local server for a
 * usage_gdpr record under /GDPR_DATA/CONSENT whose value.single_key is the answer, and acceptance
 * must also let polling run.
 */
package com.daltedex.business.func.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.tark.privacy.PrivacyPolicy;
import com.daltedex.tark.privacy.PrivacySettings;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentJobTest {
    /**
     * Callbacks append here in call order; the exact list compares catch both a missing callback
     * and an extra one.
     */
    private final List<String> answers = new ArrayList<>();
    private String token;
    private AlertDialog consent;

    @Before
    public void askAUserWhoHasNotAgreedYet() {
        Application app = RuntimeEnvironment.getApplication();
        TestServers.pointAppAtLocalServers();
        token = BusinessJobs.activate(app);
        ((SwitchConfigManagerImpl) bbase.switches()).forceUpdate();
        assertTrue(BusinessJobs.until(() -> !bbase.switches().isSwitchOn("sw204", true)));
        PrivacySettings.getInstance(app).setAccepted(false);
        BBaseActivity page = Robolectric.buildActivity(BBaseActivity.class).setup().get();

        bbase.privacy().showConsent(page, new PrivacyPolicy.ConsentCallback() {
            @Override
            public void onAccept() {
                answers.add("accept");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onLinkClick() {
                answers.add("link");
            }
        });
        // Idling lets the consent dialog appear before it is read; the cast requires an
        // AlertDialog, since getButton is used on it.
        shadowOf(Looper.getMainLooper()).idle();
        consent = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAcceptedConsentLetsThePollingRunAndIsReported() {
        ScreenTestKit.tap(consent.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("accept"), answers);
        // Polling is no longer skipped once consent has been accepted.
        assertFalse(bbase.shouldSkipPolling());
        assertTrue(consentReported("accept"));
    }

    @Test
    public void aRefusedConsentIsReported() {
        ScreenTestKit.tap(consent.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("cancel"), answers);
        assertTrue(consentReported("cancel"));
    }

    private boolean consentReported(String answer) {
        bbase.usage().flush();
        // until gives up after 10 s and returns false, which the callers' assertTrue turns into a
        // failure.
        return BusinessJobs.until(() -> LocalServers.sdk().usageOf(token).stream().map(JsonElement::getAsJsonObject)
                .anyMatch(record -> "usage_gdpr".equals(record.get("type").getAsString())
                        && "/GDPR_DATA/CONSENT".equals(record.get("key").getAsString())
                        && answer.equals(record.getAsJsonObject("value").get("single_key").getAsString())));
    }
}
