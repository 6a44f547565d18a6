/*
 * Checks the come-back notification that BBasePolling.pollingReminder sends when the app has not
 * been opened for over a day. Before the test, the default time zone is moved so that local time
 * falls in the 20:00 hour, and Robolectric's system clock is set to the real time; after the test,
 * the zone is restored. The test polls twice and expects one notification built from the app's
 * custom layout the first time and none the second.
 */
package workout.fitness.training.abs.loseweight.bbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.notification.NotificationHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class BBasePollingJobTest {
    private TimeZone savedZone;

    @Before
    public void putTheDeviceInItsEvening() {
        // come-back reminders go out after 19:00 local time: the device is put in a zone where it is 20:xx now
        savedZone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Hours to add to UTC to reach 20, kept in 0 to 23 by the double modulo: at 23 UTC, (20 -
        // 23) % 24 is -3, and adding 24 then taking modulo 24 gives 21.
        int offset = ((20 - utcHour) % 24 + 24) % 24;
        // Offsets above 12 are made negative so the zone stays within GMT-11 to GMT+12: 21 becomes
        // -3, giving GMT-3, where 23 UTC is 20 local.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
        // Android's clock (Robolectric's, from 1970) set to the real time the app's own code reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void aDayWithoutOpeningTheAppBringsOneComeBackNotificationThatEvening() {
        Application app = RuntimeEnvironment.getApplication();
        // last seen (resumed) 25 hours ago
        SettingsPreferences.getInstance().putLong("LAST_ACTIVE_TIME", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        BBasePolling.pollingReminder();

        Notification shown = shadowOf(notifications).getNotification(NotificationHelper.INACTIVE_NOTIFICATION_ID);
        assertNotNull(shown);
        // The notification carries RemoteViews, so its view is inflated into a throwaway frame to
        // read the title and text.
        View view = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("We miss you!", ((TextView) view.findViewById(R.id.notification_seven_title)).getText().toString());
        assertEquals(app.getString(R.string.app_core_not_alive_content_1),
                ((TextView) view.findViewById(R.id.notification_seven_context)).getText().toString());

        // Cancelling everything clears the first notification, so a second poll that posted again
        // would show up in the count.
        notifications.cancelAll();
        BBasePolling.pollingReminder();
        assertEquals("once a day", 0, shadowOf(notifications).size());
    }
}
