/*
 * Tests reminder alarms on Robolectric below the pages: AlarmHelper sets and cancels them, and the
 * shadow alarm and notification managers show the results. Each test starts from a fresh database.
 * saveReminder stores a reminder, reads it back with its database id and sets its alarm, and
 * reminderAlarms keeps only alarms that carry the reminder action. The tests check the trigger
 * time with seconds cut off, that an early firing posts nothing while a due one posts the
 * notification and resets the alarm, that a passed time on today's only weekday moves a week on,
 * and that a boot broadcast restores alarms.
 */
package workout.fitness.training.abs.loseweight.alarm;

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

import com.litesuits.orm.db.assit.QueryBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import workout.fitness.training.abs.loseweight.AppJobs;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmJobTest {
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        AppJobs.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** What the reminder page does on save: store the reminder, read it back with its id, set its alarm. */
    private SMReminder saveReminder(String courseId, long noticeTime) {
        SMReminder reminder = new SMReminder();
        reminder.setP_id(courseId);
        reminder.setNoticeTime(noticeTime);
        reminder.setOpen(true);
        SMDataHelper.getInstance().getDb().save(reminder);
        // The newest row for the course, ordered by descending _id and limited to one, is taken as
        // the one just saved, so the alarm is set for the reminder as stored with its id.
        List<SMReminder> saved = SMDataHelper.getInstance().getDb().query(new QueryBuilder(SMReminder.class)
                .whereEquals("p_id", courseId).appendOrderDescBy("_id").limit(0, 1));
        // Any existing alarm for the reminder is cancelled before a new one is set.
        AlarmHelper.cancelAlarm(app, saved.get(0));
        AlarmHelper.setAlarm(app, saved.get(0));
        return saved.get(0);
    }

    /** The reminder alarms among the alarms set (the video SDK sets one of its own at start). */
    private List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without a pending intent are skipped before shadowOf is called on one.
            if (alarm.operation != null
                    && "daltedex.sevenmins.alarm_alert".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found.add(alarm);
            }
        }
        return found;
    }

    @Test
    public void aReminderSetsItsAlarmWhichPostsTheWorkoutNotificationAndSetsTheNextOne() throws Exception {
        long inTwoHours = System.currentTimeMillis() + 2 * 60 * 60 * 1000L;
        SMReminder reminder = saveReminder("classic_full_body", inTwoHours);

        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(inTwoHours);
        // The alarm is expected at the notice time with seconds and milliseconds zeroed: a time of
        // 14:37:52.418 is scheduled at 14:37:00.000.
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        List<ShadowAlarmManager.ScheduledAlarm> set = reminderAlarms();
        assertEquals(1, set.size());
        assertEquals(expected.getTimeInMillis(), set.get(0).getTriggerAtMs());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        set.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The pending intent is sent while the stored next alarm is still two hours ahead, so
        // nothing is posted.
        assertEquals("an alarm before its time is ignored", 0, shadowOf(notifications).size());

        // the app's clock can't be moved here: the stored alarm time is brought to now, as when it comes
        reminder.setNextalarm(System.currentTimeMillis());
        SMDataHelper.getInstance().getDb().save(reminder);
        set.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is looked up under the reminder's own id, so each reminder has its own
        // notification slot.
        Notification shown = shadowOf(notifications).getNotification(reminder.get_id());
        assertNotNull(shown);
        assertEquals("Time to work out!", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your Classic Full Body workout is waiting for you.",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<ShadowAlarmManager.ScheduledAlarm> next = reminderAlarms();
        assertEquals("set again for its next time", 1, next.size());
        // After posting, the reminder's alarm is set again, and the test expects the same
        // minute-truncated time as before.
        assertEquals(expected.getTimeInMillis(), next.get(0).getTriggerAtMs());
    }

    @Test
    public void aReminderOnTodaysWeekdayOnlyWhoseTimeHasPassedIsSetForNextWeek() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int today = midnight.get(Calendar.DAY_OF_WEEK);
        SMReminder reminder = new SMReminder();
        reminder.setP_id("abs_workout");
        reminder.setNoticeTime(midnight.getTimeInMillis());
        reminder.setOpen(true);
        // Only today's weekday flag is true, and the notice time is today's midnight, which has
        // already passed, so the next firing is the same weekday a week later.
        reminder.setSun(today == Calendar.SUNDAY);
        reminder.setMon(today == Calendar.MONDAY);
        reminder.setTues(today == Calendar.TUESDAY);
        reminder.setWed(today == Calendar.WEDNESDAY);
        reminder.setThur(today == Calendar.THURSDAY);
        reminder.setFri(today == Calendar.FRIDAY);
        reminder.setSat(today == Calendar.SATURDAY);
        SMDataHelper.getInstance().getDb().save(reminder);

        AlarmHelper.setAlarm(app, reminder);

        midnight.add(Calendar.DAY_OF_YEAR, 7);
        List<ShadowAlarmManager.ScheduledAlarm> set = reminderAlarms();
        assertEquals(1, set.size());
        assertEquals(midnight.getTimeInMillis(), set.get(0).getTriggerAtMs());
    }

    @Test
    public void remindersGetTheirAlarmsBackAfterARestart() {
        long inTwoHours = System.currentTimeMillis() + 2 * 60 * 60 * 1000L;
        SMReminder reminder = saveReminder("abs_workout", inTwoHours);
        AlarmHelper.cancelAlarm(app, reminder); // a restart loses the alarms
        assertTrue(reminderAlarms().isEmpty());

        // Sending the boot-completed broadcast and running the main looper lets the app's handling
        // of BOOT_COMPLETED set the stored reminder's alarm again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reminderAlarms().size());
    }
}
