/*
 * Checks device activation against the local SDK server and a new activation after an app update.
 * BusinessJobs.activate clears the stored token, runs the activator's reset task and waits for a
 * token. The test then expects exactly one more server activation, init status COMPLETE and
 * version 1 stored as LAST_ACTIVATE_VERSION. Raising the installed package to version 2 and
 * running the reset again must make isActivated false, bring a different non-empty token and store
 * version 2.
 */
package com.daltedex.business.func.noah.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class ActivationJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aDeviceIsActivatedOnTheServerKeepsTheTokenAndGetsANewOneAfterAnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // the version the store installed, as the manifest gives it
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // This version is the one later expected in LAST_ACTIVATE_VERSION.
        assertEquals(1, installed.getLongVersionCode());

        // The count is read, not assumed zero, because the app's own start-up activation has
        // already been counted.
        int atStart = LocalServers.sdk().activationCount(); // the app activated the device when it started
        String token = BusinessJobs.activate(app);

        assertFalse(token.isEmpty());
        assertEquals(atStart + 1, LocalServers.sdk().activationCount());
        assertTrue(ActivationHelper.isActivated(app));
        assertEquals(bbase.BBaseInitStatus.COMPLETE, bbase.getInitStatus());
        // Counted again after isActivated and getInitStatus, showing those reads did not cause a
        // second activation.
        assertEquals(atStart + 1, LocalServers.sdk().activationCount());
        assertEquals(1, PreferenceStore.getInstance().getInt(SettingId.LAST_ACTIVATE_VERSION));

        // an update: a new version of the package, and a new process with no activation in flight
        installed.setLongVersionCode(2);
        installed.versionName = "1.1";
        Activator.getInstance(app).resetActivatingTask.run();

        // As in BusinessJobs.activate, this call comes before the wait for a new token.
        assertFalse(ActivationHelper.isActivated(app));
        assertTrue(BusinessJobs.until(() -> !TextUtils.isEmpty(bbase.getToken()) && !token.equals(bbase.getToken())));
        assertEquals(2, PreferenceStore.getInstance().getInt(SettingId.LAST_ACTIVATE_VERSION));
        assertTrue(ActivationHelper.isActivated(app));
    }
}

