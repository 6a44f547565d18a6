/*
 * Runs the polling reminder at a chosen local hour for a user last active 25 hours ago, then
 * checks the inactive-user notification it posts or withholds. setLocalHour moves the default time
 * zone so the wall clock reads that hour. lastActive writes the preference the poll compares
 * against. comebackNotification reads back whatever the shadow notification manager holds under
 * the inactive-user id, or null. The evening test checks the texts, the launch intent and the
 * recorded push time, then polls again to show the notification comes once a day; the morning test
 * shows nothing is posted or recorded.
 */
package workout.fitness.training.abs.loseweight.bbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.LauncherActivity;
import workout.fitness.training.abs.loseweight.notification.NotificationHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.utils.ReminderUtils;

/** The come-back notification the polling service posts to a user who has not opened the app for a day. */
@RunWith(RobolectricTestRunner.class)
public class ComebackNotificationJobTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000; adding 3,600,000 gives the 25 hours the tests
     * use as inactive for over a day.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Captured when the test instance is made, before setLocalHour changes the default, so
     * tearDown can restore it and later tests do not run in a shifted zone.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** A time zone in which it is now the given hour of the day (the framework's clock set to this machine's). */
    private static void setLocalHour(int hour) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Keeps the offset in −12..11 so it names a whole-hour zone: for hour 20 with UTC hour 3,
        // (20 − 3 + 12) mod 24 − 12 = −7, giving GMT-07:00, where it is 20 o'clock.
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // Fails here if the zone arithmetic missed the wanted hour, rather than later with a
        // misleading notification result.
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    private static Notification comebackNotification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationHelper.INACTIVE_NOTIFICATION_ID);
    }

    private static void lastActive(long millisAgo) {
        SettingsPreferences.getInstance().putLong("LAST_ACTIVE_TIME", System.currentTimeMillis() - millisAgo);
    }

    @Test
    public void inactiveUserGetsOneComebackNotificationInTheEvening() {
        setLocalHour(20);
        lastActive(DAY + 3_600_000L);
        BBasePolling.pollingReminder();

        Notification notification = comebackNotification();
        FrameLayout parent = new FrameLayout(app());
        // apply inflates the notification's remote views into a real view tree so the title and
        // content text can be read from it.
        View shown = notification.contentView.apply(app(), parent);
        assertEquals(ReminderUtils.getNotAliveTitle(1),
                ((TextView) shown.findViewById(R.id.notification_seven_title)).getText().toString());
        assertEquals(app().getString(R.string.app_core_not_alive_content_1),
                ((TextView) shown.findViewById(R.id.notification_seven_context)).getText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("day_1", open.getStringExtra(NotificationHelper.EXTRA_PROGRAM_ID));
        long pushed = SettingsPreferences.getInstance().getLong("KEY_PUSH_TIME", 0);
        // A stored push time above the default 0 shows the poll recorded today's send.
        assertTrue(pushed > 0);

        // once a day only
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The notification was cleared first, so only a newly posted one could be found; null
        // means the second poll skipped it.
        BBasePolling.pollingReminder();
        assertNull(comebackNotification());
    }

    @Test
    public void noComebackNotificationBeforeEvening() {
        setLocalHour(10);
        lastActive(DAY + 3_600_000L);
        BBasePolling.pollingReminder();
        assertNull(comebackNotification());
        // The morning poll also leaves the push time at its default 0.
        assertEquals(0, SettingsPreferences.getInstance().getLong("KEY_PUSH_TIME", 0));
    }
}
