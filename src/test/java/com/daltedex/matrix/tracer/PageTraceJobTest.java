/*
 * Opens the settings page through PageNavigator and keeps it in front for three seconds of
 * main-looper time. It then pauses and stops the page, flushes the usage recorder and looks for a
 * SettingActivity record among the PAGE uploads for the device token. That record must carry the
 * PAUSE target, the FULL_SCREEN_PAGE subtype, a duration of at least 3000 ms, a non-empty page id
 * and the tracer's current session id.
 */
package com.daltedex.matrix.tracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.lifecycle.ActivityTracker;
import com.daltedex.usage.UsageUploads;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.SettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/**
 * A page visit traced by the matrix tracer (started by bbase.init, fed by the activity lifecycle) and reported
 * through the usage recorder to the usage server when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTraceJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
        // the tracer follows the activities of the application it was started with (one per process; here one per test)
        Application app = RuntimeEnvironment.getApplication();
        // Unregistering first keeps the tracker from being registered twice on this application,
        // so each lifecycle event reaches it once.
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }

    @Test
    public void aVisitOfTheSettingsPageIsReportedWithItsDurationWhenTheAppGoesToTheBackground()
            throws InterruptedException {
        String token = UsageUploads.activateDevice();
        Application app = RuntimeEnvironment.getApplication();

        PageNavigator.getInstance().openSetting(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // idleFor advances Robolectric's clock rather than waiting in real time; these three
        // seconds are what the duration of at least 3000 ms checked below relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settings.pause().stop();
        // The extra second runs tasks posted while pausing and stopping, before the flush sends
        // what was recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bbase.usage().flush();

        List<JsonObject> pages = UsageUploads.awaitUploaded(token, "PAGE");
        JsonObject visit = null;
        // When several SettingActivity records arrive, the last one is the one checked.
        for (JsonObject page : pages) {
            if ("SettingActivity".equals(page.getAsJsonObject("value").get("page").getAsString())) {
                visit = page.getAsJsonObject("value");
            }
        }
        assertTrue("no visit of the settings page in " + pages, visit != null);
        // The type is read from the first PAGE record only.
        assertEquals("usage_ubt", pages.get(0).get("type").getAsString());
        assertEquals("PAUSE", visit.get("target").getAsString());
        assertEquals("FULL_SCREEN_PAGE", visit.get("sub_type").getAsString());
        assertTrue(Long.parseLong(visit.get("duration").getAsString()) >= 3000);
        assertFalse(visit.get("page_id").getAsString().isEmpty());
        assertEquals(bbase.appTracer().getAppSid(), visit.get("session_id").getAsString());
    }
}
