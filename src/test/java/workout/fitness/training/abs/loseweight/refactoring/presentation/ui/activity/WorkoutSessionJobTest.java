/*
 * Drives the abs_workout course from its detail page into the player under Robolectric and checks
 * three outcomes. Playing through reaches ExerciseDoneActivity with a complete record that is also
 * stored. Quitting from the back-press dialog finishes the player with no new record. The player's
 * buttons move the progress, and stopping from the pause panel adds no record. Whether a record
 * was stored is judged by the exercise record DAO's count, taken before the step and compared
 * after it; the main looper is advanced in simulated steps, while the rest's length is checked
 * against the real wall clock.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.ExerciseDoneActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

@RunWith(RobolectricTestRunner.class)
public class WorkoutSessionJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aWorkoutPlayedThroughEndsOnTheDonePageAndIsRecorded() {
        // Counted before playing, so the check below proves that exactly one record was added by
        // this run.
        long recordsBefore = DaoFactory.getExerciseRecordDao().count();
        Intent done = playToTheEnd(startWorkoutFromDetail("abs_workout"));

        assertEquals(ExerciseDoneActivity.class.getName(), done.getComponent().getClassName());
        // The done page receives the course and the record as serializable extras under these two
        // keys.
        ExerciseExt program = (ExerciseExt) done.getSerializableExtra("CURRENT_PROGRAM");
        ExerciseRecord record = (ExerciseRecord) done.getSerializableExtra("CURRENT_RECORD");
        assertEquals("abs_workout", program.getCourseId());
        assertTrue(record.isComplete());
        // Seven matches the "n/7" progress the player shows for this course in the button test.
        assertEquals(7, record.getActionPos());
        assertEquals(recordsBefore + 1, DaoFactory.getExerciseRecordDao().count());
        // The newest stored record must be the one handed to the done page, not an older one.
        assertEquals(record.getId(), DaoFactory.getExerciseRecordDao().queryRecentPage(2).get(0).getId());
    }

    @Test
    public void quittingDuringTheFirstActionClosesThePlayerWithoutARecord() {
        Activity player = openPlayer(startWorkoutFromDetail("abs_workout"));
        // Counted once the player is open, so only what quitting itself stores is compared.
        long recordsBefore = DaoFactory.getExerciseRecordDao().count();

        player.onBackPressed();
        // Lets the back press post its dialog before getLatestDialog reads it.
        idle();
        Dialog quitDialog = ShadowDialog.getLatestDialog();
        assertTrue(quitDialog.isShowing());
        TextView quit = quitDialog.findViewById(R.id.btn_quit);
        // Checks the label so the tap lands on the quit action of this dialog.
        assertEquals(player.getString(R.string.dialog_quit_from_play), quit.getText().toString());
        tap(quit);

        // Polled, because finishing can follow the tap only after posted work runs.
        assertTrue("player closed", waitUntil(player::isFinishing));
        assertEquals(recordsBefore, DaoFactory.getExerciseRecordDao().count());
    }

    @Test
    public void theUserPausesContinuesSkipsAndStopsThroughThePlayersButtons() {
        Activity player = openPlayer(startWorkoutFromDetail("abs_workout"));
        View screen = root(player);
        TextView position = player.findViewById(R.id.tv_action_progress);
        assertEquals("1/7", position.getText().toString());

        View music = shown(screen, R.id.iv_music_toggle);
        View voice = shown(screen, R.id.iv_volume_toggle);
        tap(music);
        tap(voice);
        // After one tap each, neither toggle may be selected.
        assertFalse(music.isSelected() || voice.isSelected());

        // The pause panel has to be shown before its continue button can be found, hence the idle
        // between the taps.
        tap(shown(screen, R.id.btn_pause));
        idle();
        tap(shown(screen, R.id.iv_continue));
        idle();
        tap(shown(screen, R.id.btn_next));
        assertEquals("2/7", position.getText().toString());
        // Lets the player lay out after the move, so btn_last is shown when it is looked up.
        idleAndLayOut();
        tap(shown(screen, R.id.btn_last));
        assertEquals("1/7", position.getText().toString());

        View skipRest = null;
        long restShownBy = 0;
        // Advances the looper one simulated second at a time, for at most 120 steps, until the
        // rest's skip view appears; restShownBy is stamped before each step, so it is a wall time
        // no later than the rest's start.
        for (int second = 0; second < 120 && skipRest == null; second++) {
            restShownBy = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            skipRest = shown(screen, R.id.view_rest_skip);
        }
        assertNotNull("a rest after the first action", skipRest);
        TextView totalTime = player.findViewById(R.id.tv_total_time);
        int totalBeforeRest = seconds(totalTime);
        // Sleeps 1.5 real seconds, so at least one whole wall second passes while the rest is on
        // screen.
        restAMoment();
        tap(skipRest);
        // the rest's clock is the device's wall clock: the rest adds the whole seconds the user stayed on it
        int rested = seconds(totalTime) - totalBeforeRest;
        // Upper bound on whole seconds spent on the rest: for example, 1.7 s elapsed gives 1, so
        // rested must be exactly 1.
        long onRestAtMost = (System.currentTimeMillis() - restShownBy) / 1000;
        assertTrue("the 10 s rest skipped after " + onRestAtMost + " s or less adds " + rested + " s",
                rested >= 1 && rested <= onRestAtMost);
        idleAndLayOut();
        // Skipping the rest after the first action leads on to the second.
        assertEquals("2/7", position.getText().toString());

        long recordsBefore = DaoFactory.getExerciseRecordDao().count();
        // Stop is reached only through the pause panel, so pause comes first.
        tap(shown(screen, R.id.btn_pause));
        idle();
        tap(shown(screen, R.id.iv_stop));
        assertTrue("player closed", waitUntil(player::isFinishing));
        assertEquals(recordsBefore, DaoFactory.getExerciseRecordDao().count());
    }

    /** The seconds of a "mm:ss" time text. */
    private static int seconds(TextView time) {
        // For example, "02:05" splits into 2 and 5 and gives 2 * 60 + 5 = 125; a text without a
        // colon throws ArrayIndexOutOfBoundsException.
        String[] minSec = time.getText().toString().split(":");
        return Integer.parseInt(minSec[0]) * 60 + Integer.parseInt(minSec[1]);
    }

    private static void restAMoment() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than letting it go on with a short rest.
            throw new AssertionError(e);
        }
    }

    private static void idleAndLayOut() {
        // Advances 500 ms of looper time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
