/*
 * Runs under a German locale and resets the PrivacySettings singleton before each test, so every
 * test starts as a fresh process that has not yet consented. The first test drives the launcher
 * through a refusal, a second ask and an acceptance; the second calls the SDK's PrivacyManager
 * directly. Both prove that no dialog was shown by checking that ShadowDialog.getLatestDialog
 * still returns the earlier dialog.
 */
package com.daltedex.tark.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.privacy.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.activity.LauncherActivity;

/**
 * Privacy consent on a European device, as the welcome page asks for it: refused (the app closes and asks
 * again next time), accepted (remembered: not asked again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class PrivacyConsentJobTest {

    /**
     * Nulling the static instance field makes the next getInstance build a new settings object;
     * consent is then set to false through it, so an acceptance from an earlier test does not
     * carry over.
     */
    @Before
    public void freshProcessWithoutConsent() throws Exception {
        // the privacy region is detected once per process: this test stands for a fresh process on a German device
        Field instance = PrivacySettings.class.getDeclaredField("instance");
        // set(null, null) works only because the field is static; setAccessible lets reflection
        // write it whatever its access modifier.
        instance.setAccessible(true);
        instance.set(null, null);
        PrivacySettings.getInstance(RuntimeEnvironment.getApplication()).setAccepted(false);
    }

    @Test
    public void consentRefusedClosesTheAppAndIsAskedAgainAcceptedIsRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(bbase.privacy().needConsent());

        ActivityController<LauncherActivity> first = openWelcomePage(app);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog);
        assertTrue(consent.isShowing());
        // Refusing has to finish the launcher yet leave needConsent true, so the next launch asks
        // again.
        ScreenTestKit.tap(consent.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Idling runs what the click posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        assertTrue(bbase.privacy().needConsent());

        openWelcomePage(app);
        AlertDialog askedAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(askedAgain);
        // A different dialog object proves a second ask, not the first dialog still counted as the
        // latest.
        assertTrue(askedAgain != consent && askedAgain.isShowing());
        ScreenTestKit.tap(askedAgain.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bbase.privacy().needConsent());
        assertTrue(PrivacySettings.getInstance(app).isAccepted());

        openWelcomePage(app);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Once accepted, a third launch shows nothing, so the latest dialog is still the accepted
        // one.
        assertSame(askedAgain, latest);
    }

    @Test
    public void theSdksPrivacyDialogAsksOnlyUntilConsentIsGiven() {
        // Reads bbase's static privacyManager field by reflection, to call the same manager
        // instance the app uses.
        PrivacyManager sdk = ReflectionHelpers.getStaticField(bbase.class, "privacyManager");
        BBaseActivity page = Robolectric.buildActivity(BBaseActivity.class).setup().get();
        sdk.showPrivacyDialog(page, null);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof PrivacyDialog && asked.isShowing());

        PrivacySettings.getInstance(page).setAccepted(true);
        sdk.showPrivacyDialog(page, null);
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    /**
     * setup runs create, start and resume; idling afterwards lets dialogs posted during startup
     * show before the caller looks.
     */
    private static ActivityController<LauncherActivity> openWelcomePage(Application app) {
        ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class, LauncherActivity.createIntent(app)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
