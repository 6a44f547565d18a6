/*
 * Plays a course to its end and checks the done page that follows: the course name, exercise count
 * and kcal it shows, the share card picture, the rate prompt, and the weight dialog that stores a
 * BMI. It also checks the reminder tick, which saves a reminder and schedules an alarm before the
 * page closes to MainActivity. The second test closes without a reminder and follows the prompt to
 * the reminder page. Dialogs are found as ShadowDialog's latest dialog, so each one is read right
 * after the tap that shows it.
 */
package workout.fitness.training.abs.loseweight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.ui.WeightDialog;

@RunWith(RobolectricTestRunner.class)
public class ExerciseDoneJobTest {

    /**
     * Waits for activation at the replacement servers, then deletes every saved reminder and BMI,
     * so that hasReminderFor and queryLatest see only what this test writes.
     */
    @Before
    public void aUserWithoutReminders() {
        TestServers.pointAppAtLocalServers();
        SMDataHelper.getInstance().getDb().delete(SMReminder.class);
        DaoFactory.getBmiDao().deleteAll();
    }

    /**
     * True as soon as any saved reminder's p_id equals the course id, and false when none does,
     * including when there are no reminders.
     */
    private static boolean hasReminderFor(String courseId) {
        List<SMReminder> reminders = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        for (SMReminder reminder : reminders) {
            if (courseId.equals(reminder.p_id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDonePageShowsTheResultsAsksForARatingSavesTheWeightAndTheTickedReminder() {
        Intent doneIntent = playToTheEnd(startWorkoutFromDetail("abs_workout"));
        ExerciseDoneActivity done = open(doneIntent);

        assertEquals(done.getString(R.string.hi_workout_course_title_abs_workout),
                ((TextView) done.findViewById(R.id.tv_program_name)).getText().toString());
        assertEquals("7 " + done.getString(R.string.exercises),
                ((TextView) done.findViewById(R.id.tv_program_exercise)).getText().toString());
        assertEquals("36 " + done.getString(R.string.exercise_kcal),
                ((TextView) done.findViewById(R.id.tv_program_kcal)).getText().toString());
        ImageView card = done.findViewById(R.id.iv_share_bg);
        // The card's bitmap does not appear at once, so it is polled with waitUntil instead of
        // read once.
        assertTrue("the card's picture shown", waitUntil(() -> card.getDrawable() instanceof BitmapDrawable));
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rate prompt is told apart from other dialogs by the app name found in its window.
        assertTrue("rate prompt shown", rate != null && rate.isShowing()
                && findText(rate.getWindow().getDecorView(), done.getString(R.string.app_name)) != null);
        rate.dismiss();

        tap(done.findViewById(R.id.btn_set_weight));
        Dialog weight = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(weight instanceof WeightDialog && weight.isShowing());
        ((EditText) weight.findViewById(R.id.edit_weight)).setText("70");
        ((EditText) weight.findViewById(R.id.edit_height)).setText("175");
        tap(weight.findViewById(R.id.btnSave));
        // 70 kg over 1.75 m squared is 22.857, so the 0.01 margin around 22.9 expects the stored
        // BMI to be rounded to one decimal.
        assertEquals(22.9f, DaoFactory.getBmiDao().queryLatest().getBmi(), 0.01f);

        // Ticking the box before closing is what leaves a reminder for abs_workout and a scheduled
        // alarm, both checked below.
        tap(done.findViewById(R.id.isChecked));
        tap(done.findViewById(R.id.btn_close));

        assertTrue(hasReminderFor("abs_workout"));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Starts of ShareAchievementActivity are passed over, so closing is judged by the
        // MainActivity start that follows.
        assertEquals(MainActivity.class.getName(), nextStartedSkipping(ShareAchievementActivity.class).getComponent().getClassName());
    }

    @Test
    public void closingWithoutAReminderAsksForOneAndYesOpensTheReminderPage() {
        Intent doneIntent = playToTheEnd(startWorkoutFromDetail("morning_wake_up"));
        ExerciseDoneActivity done = open(doneIntent);
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rate prompt is dismissed only if one was shown, so the dialog read after the close
        // tap is the reminder question.
        if (rate != null) {
            rate.dismiss();
        }

        tap(done.findViewById(R.id.btn_close));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(done.getString(R.string.program_reminder_dialog_content), shadowOf(ask).getMessage().toString());
        idle();
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        idle();

        Intent reminderPage = nextStartedSkipping(ShareAchievementActivity.class);
        assertEquals(AddReminderActivity.class.getName(), reminderPage.getComponent().getClassName());
        // The reminder page receives the finished course's id in its CURRENT_PROGRAM extra.
        assertEquals("morning_wake_up", reminderPage.getStringExtra("CURRENT_PROGRAM"));
    }
}
