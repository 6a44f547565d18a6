/*
 * Exercises the reminder flow end to end on Robolectric. A reminder is created on the add-reminder
 * page reached from the settings page, then checked in the reminder table, in the settings list,
 * in the shadow alarm manager and, once its alarm fires, in the notification manager. Helpers read
 * every stored reminder straight from the database and pick the reminder alarm out of the
 * scheduled alarms by its intent action. Other tests check that a reminder with no weekday is
 * refused, and that a stored reminder opens from the settings list for editing and can be deleted
 * there.
 */
package workout.fitness.training.abs.loseweight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.loadBundledCourses;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.tapRowWithText;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.root;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.openSettingsFromHome;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;

/** A workout reminder added from the settings is stored, listed, scheduled, and notifies when due. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    @Before
    public void setUp() {
        loadBundledCourses();
    }

    private static SettingActivity openSettings() {
        return openSettingsFromHome();
    }

    /**
     * Taps the add entry on a freshly opened settings page, checks that the started intent targets
     * AddReminderActivity and builds that activity from it, so each caller gets a new, empty
     * reminder page.
     */
    private static AddReminderActivity openNewReminder() {
        tap(openSettings().findViewById(R.id.add_tag));
        Intent toReminder = nextStarted();
        assertEquals(AddReminderActivity.class.getName(), toReminder.getComponent().getClassName());
        return (AddReminderActivity) open(toReminder).get();
    }

    private static List<SMReminder> stored() {
        return SMDataHelper.getInstance().getDb().query(SMReminder.class);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose pending intent carries the reminder alert action, or
     * null when none does; other alarms in the shadow are passed over.
     */
    private static ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if ("daltedex.sevenmins.alarm_alert".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void addedReminderIsStoredListedScheduledAndNotifiesWhenDue() throws Exception {
        AddReminderActivity page = openNewReminder();
        // A new reminder has nothing to delete, so the delete button is hidden; the edit test
        // below expects it visible.
        assertEquals(View.GONE, page.findViewById(R.id.reminder_delete_btn).getVisibility());
        TextView programView = page.findViewById(R.id.reminder_program);
        TextView timeView = page.findViewById(R.id.reminder_time);
        assertFalse(programView.getText().toString().isEmpty());

        // the rows: another program chosen from the label's menu, 07:30 set in the time's picker
        tapRowWithText(root(page), programView.getText().toString());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem second = menu.getMenu().getItem(1);
        // The popup's click listener is called directly with the menu's second item, so the chosen
        // program is whatever title that item has rather than a fixed name.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(second);
        String program = second.getTitle().toString();
        assertEquals(program, programView.getText().toString());
        tapRowWithText(root(page), timeView.getText().toString());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the picker and confirmed with its positive button; the label then
        // shows it zero-padded in 24-hour form.
        picker.updateTime(7, 30);
        idle();
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("07:30", timeView.getText().toString());

        ListView days = page.findViewById(R.id.list);
        assertEquals(7, days.getChildCount());
        // The assertions below expect Monday and Saturday still on and Sunday off after this
        // single tap, so the days start selected and the first row is Sunday.
        tap(days.getChildAt(0)); // no reminder on Sundays
        tap(page.findViewById(R.id.tv_title_right));
        // Saving with at least one day chosen finishes the page; the test for a reminder without
        // days expects the opposite.
        assertTrue(page.isFinishing());

        List<SMReminder> reminders = stored();
        assertEquals(1, reminders.size());
        SMReminder reminder = reminders.get(0);
        assertEquals(program, SMDataHelper.getSMName(reminder.getP_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));
        assertEquals("07:30", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(reminder.getNoticeTime()));
        assertFalse(reminder.isSun());
        assertTrue(reminder.isMon() && reminder.isSat());
        // The stored next alarm time must lie in the future and match the trigger time of the
        // scheduled alarm exactly.
        assertTrue(reminder.getNextalarm() > System.currentTimeMillis());
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        assertNotNull(alarm);
        assertEquals(reminder.getNextalarm(), alarm.triggerAtTime);

        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.reminder_container);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(reminder.getNoticeTime()),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_reminder_time)).getText().toString());

        // the alarm arriving before its time is not shown
        alarm.operation.send();
        idle();
        assertTrue(notifications().isEmpty());

        // at its time the reminder notifies and is scheduled again
        reminder.setNextalarm(System.currentTimeMillis());
        SMDataHelper.getInstance().getDb().save(reminder);
        alarm.operation.send();
        idle();
        assertEquals(1, notifications().size());
        assertEquals(app().getString(R.string.app_core_reminder_content, program),
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(stored().get(0).getNextalarm() > System.currentTimeMillis());
    }

    @Test
    public void reminderWithoutDaysIsNotSaved() {
        AddReminderActivity page = openNewReminder();
        ListView days = page.findViewById(R.id.list);
        for (int i = 0; i < 7; i++) {
            // Tapping all seven rows turns every day off, starting from the default of all days
            // on.
            tap(days.getChildAt(i));
        }
        tap(page.findViewById(R.id.tv_title_right));
        assertFalse(page.isFinishing());
        assertTrue(stored().isEmpty());
        // The page stays open, nothing is stored, and a dialog is left showing instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listedReminderOpensForEditAndIsDeleted() {
        SMReminder reminder = new SMReminder();
        reminder.setP_id("classic_full_body");
        reminder.setOpen(true);
        reminder.setNoticeTime(System.currentTimeMillis());
        SMDataHelper.getInstance().getDb().save(reminder);

        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.reminder_container);
        // performItemClick fires the list's item listener for the first row, which must start the
        // edit page with the reminder passed as a serializable extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toEdit = nextStarted();
        assertNotNull(toEdit.getSerializableExtra("reminder"));
        AddReminderActivity page = (AddReminderActivity) open(toEdit).get();
        View delete = page.findViewById(R.id.reminder_delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(delete);
        assertTrue(page.isFinishing());
        assertTrue(stored().isEmpty());
    }
}
