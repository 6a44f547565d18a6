/*
 * Fires the repeating alarm the app schedules for veeu, then checks what its broadcast leaves on
 * the local veeu server and in stored preferences. heartbeatAlarm finds the alarm by the action of
 * its PendingIntent's saved intent. The tests send that PendingIntent directly rather than waiting
 * for the alarm time. One test checks the six-hour interval, the timezone posted under the device
 * token and two saved timestamps. The other expires the signed-in token on the server and expects
 * the session's token to be cleared.
 */
package com.daltedex.veeu.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.TimeUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;

/**
 * veeu: the six-hourly alarm VeeuSdk.init sets wakes VeeuBackgroundActiveReceiver, which posts me/extra; a token
 * the server holds expired is handed back to the host (HostInterface.onTokenInvalid).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundHeartbeatJobTest {
    /**
     * The device token from setUp, the key the server stores the posted extra under.
     */
    private String token;

    @Before
    public void setUp() {
        token = VeeuJobs.activatedDevice();
    }

    /** The heartbeat alarm the app set at its start (CApplication runs VeeuSdk.init). */
    private static ScheduledAlarm heartbeatAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped, and the first alarm with the matching
            // action is returned.
            if (alarm.operation != null && "com.daltedex.veeu.background.active".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no heartbeat alarm");
    }

    @Test
    public void theAlarmPostsTheTimezoneToMeExtraAndNotesTheTimes() throws Exception {
        ScheduledAlarm alarm = heartbeatAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.interval);

        // send delivers the broadcast at once, so nothing depends on the alarm's trigger time.
        alarm.operation.send();

        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().extraOf(token) != null));
        JsonObject extra = LocalServers.veeu().extraOf(token);
        assertEquals(TimeUtils.getTimezoneOffset(), extra.get("timezone").getAsString());
        // Both timestamps default to 0, so a positive value means the heartbeat wrote them.
        assertTrue(FeedsPreferences.getInstance().getLong("LAST_TIME_REPORT_INFO", 0) > 0);
        assertTrue(FeedsPreferences.getInstance().getLong("VEEU_BACKGROUND_ACTIVE", 0) > 0);
    }

    @Test
    public void aSignedInTokenTheServerHoldsExpiredSignsTheUserOut() throws Exception {
        ScreenJobKit.signIn("ann");
        String signedIn = LoginSession.getInstance().getAuthToken();
        // Expired before the heartbeat runs, so that heartbeat meets the expired token.
        LocalServers.veeu().expireToken(signedIn);

        heartbeatAlarm().operation.send();

        // A signed-out session reports an empty string, not null, so isEmpty is safe to call on
        // each poll.
        assertTrue(VeeuJobs.waitFor(() -> LoginSession.getInstance().getAuthToken().isEmpty()));
        // Nothing is stored on the server for a token it holds expired.
        assertEquals(null, LocalServers.veeu().extraOf(signedIn));
        // The device token from activatedDevice is still the one the callback hands out after the
        // sign-out.
        assertEquals(token, VeeuSdk.getCallback().getToken());
    }
}
