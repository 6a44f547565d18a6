/*
 * Follows a pushed message end to end. The test finds the hourly alarm whose PendingIntent carries
 * the UPDATE_CONFIG action and puts a message on the local SDK server. It fires the alarm and runs
 * the PresentationService that follows, then waits for the notification and sends its content
 * intent. Last, it checks the opened URL and the click record uploaded under the device token.
 * State passes between steps through the local server, the shadow alarm and notification managers,
 * and the token from activateDevice.
 */
package com.daltedex.lamech.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.lamech.push.core.PresentationService;
import com.daltedex.usage.UsageUploads;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.TestServers;

/**
 * The app's start sets the hourly pull of the lamech server; when the alarm goes off the presentation service pulls
 * the server's message and the business SDK shows it as a notification. Tapped, the launch it opens runs its action
 * (the url) and records the click.
 */
@RunWith(RobolectricTestRunner.class)
public class LamechPushJobTest {

    @Before
    public void pointAtServers() {
        // Runs before anything reaches a server, so activation, the message pull and the click
        // upload all go to the local servers.
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aMessageOnTheServerIsPulledHourlyShownAndOpensItsUrlWhenTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token names the device on the usage server; the click uploaded at the end is looked
        // up under it.
        String token = UsageUploads.activateDevice();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm pull = null;
        // Every scheduled alarm is scanned, and alarms without a PendingIntent are skipped. If
        // several carry the pull action, the last one found is kept.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && "com.daltedex.lamech.noah.action.UPDATE_CONFIG".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                pull = alarm;
            }
        }
        assertNotNull("no pull alarm", pull);
        assertEquals(AlarmManager.INTERVAL_HOUR, pull.interval);
        // nanoTime makes the push id unique within this JVM, so the click record can be matched to
        // this message alone.
        String pushId = "lamech-" + System.nanoTime();
        LocalServers.sdk().addLamechMessage(JsonParser.parseString("{\"push_id\":\"" + pushId + "\",\"timestamp\":"
                + System.currentTimeMillis() + ",\"schema\":\"RecommendAndroidPushSchemaV1\",\"data\":{"
                + "\"notification\":{\"title\":\"Plank challenge day 12\",\"body\":\"90 seconds today\"},"
                + "\"data\":{\"action\":{\"action_type\":\"BROWSER\",\"action_url\":\"https://app.example/plank\"}}}}")
                .getAsJsonObject());

        // the system fires the alarm, and starts the service its receiver starts
        shadowOf(app).clearStartedServices();
        // Started services were cleared just before, so getNextStartedService returns the service
        // reached through this alarm and not one started earlier.
        shadowOf(alarms).fireAlarm(pull);
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(PresentationService.class.getName(), update.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built with the
        // captured intent and given a single start command.
        Robolectric.buildService(PresentationService.class, update).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears asynchronously, so BusinessJobs.until polls for it; the
        // assertion fails if it never shows up.
        assertTrue(BusinessJobs.until(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Plank challenge day 12", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("90 seconds today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // tapped: the system starts the activity the notification's intent names
        ScreenTestKit.forgetStarted();
        // forgetStarted ran first, so nextStarted yields the launch this content intent starts.
        // Opening it must in turn start a view of the message's URL.
        notification.contentIntent.send();
        ScreenTestKit.open(ScreenTestKit.nextStarted());

        assertEquals("https://app.example/plank", ScreenTestKit.nextStarted().getDataString());
        // After the launch has run its action, the notification is gone.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        List<JsonObject> clicks = UsageUploads.awaitUploaded(token, "CLICK");
        // Exactly one CLICK record must arrive, typed /LAMECH/ACT_STATUS and carrying this
        // message's push id.
        assertEquals(1, clicks.size());
        assertEquals("/LAMECH/ACT_STATUS", clicks.get(0).get("type").getAsString());
        assertEquals(pushId, clicks.get(0).getAsJsonObject("value").get("push_id").getAsString());
    }
}
