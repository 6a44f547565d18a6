/*
 * Robolectric tests of LauncherActivity's splash behaviour against local servers, with the privacy
 * policy accepted before each test and the old-user flag reset after. One activates a device,
 * waits for switch sw204 to read off, and checks that an old user's launch starts nothing at 900
 * ms, starts the next page by 1100 ms and reports a failed splash-ad request to usage. Another
 * checks that a resume splash consumes the back key without finishing. The last checks that
 * backing out of a plain launch finishes it and starts nothing even six seconds later.
 */
package com.daltedex.business.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.resume.ResumeMaterial;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.tark.privacy.PrivacySettings;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @Before
    public void aUserWhoAgreedToThePrivacyPolicy() {
        TestServers.pointAppAtLocalServers();
        PrivacySettings.getInstance(RuntimeEnvironment.getApplication()).setAccepted(true);
    }

    @After
    public void forgetTheOldUser() {
        // The flag is static, so it is reset to keep an old-user setting from carrying into the
        // next test.
        CApplication.isOldUser = false;
    }

    @Test
    public void anOldUsersLaunchWaitsForTheSplashAdAndMovesOnWhenNoneFills() {
        Application app = RuntimeEnvironment.getApplication();
        // The token names this device's records on the usage server, used by the final check.
        String token = BusinessJobs.activate(app);
        ((SwitchConfigManagerImpl) bbase.switches()).forceUpdate();
        // The default true means this passes only once the refreshed switch config really reports
        // sw204 off.
        assertTrue(BusinessJobs.until(() -> !bbase.switches().isSwitchOn("sw204", true)));
        CApplication.isOldUser = true;

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Nothing may start within 900 ms; the next 200 ms then must start the following page, so
        // the hand-off falls between 900 and 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
        // Pushes queued usage records out before the server is polled for them.
        bbase.usage().flush();
        // Looks for a splash-time record whose request_status is failed, the report written when
        // no splash ad filled.
        assertTrue(BusinessJobs.until(() -> LocalServers.sdk().usageOf(token).stream().map(JsonElement::getAsJsonObject)
                .anyMatch(record -> "/B/material_splash_time".equals(record.get("key").getAsString())
                        && "failed".equals(record.getAsJsonObject("value").get("request_status").getAsString()))));
    }

    @Test
    public void theSplashOfAReturnToTheAppKeepsTheBackKey() {
        // The launcher intent with EXTRA_SPLASH_LAUNCH set, which marks a splash shown on
        // returning to the app.
        Intent splash = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(ResumeMaterial.EXTRA_SPLASH_LAUNCH, true);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, splash).setup().get();

        // true means the back key-up was consumed, and the page stays open.
        assertTrue(launcher.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void leavingTheSplashWithBackBeforeItEndsOpensNoNextPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        LauncherActivity launcher = controller.get();
        // Nothing has been started by setup alone, so the later null check is about what happens
        // after back.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A down and an up event together make one complete back press.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(launcher.isFinishing());
        // The page is torn down and the clock run six seconds, long enough for any pending
        // navigation to fire; none may start.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
