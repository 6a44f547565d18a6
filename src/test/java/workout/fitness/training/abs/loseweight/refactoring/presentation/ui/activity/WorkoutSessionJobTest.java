package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        long recordsBefore = DaoFactory.getExerciseRecordDao().count();
        Intent done = playToTheEnd(startWorkoutFromDetail("abs_workout"));

        assertEquals(ExerciseDoneActivity.class.getName(), done.getComponent().getClassName());
        ExerciseExt program = (ExerciseExt) done.getSerializableExtra("CURRENT_PROGRAM");
        ExerciseRecord record = (ExerciseRecord) done.getSerializableExtra("CURRENT_RECORD");
        assertEquals("abs_workout", program.getCourseId());
        assertTrue(record.isComplete());
        assertEquals(7, record.getActionPos());
        assertEquals(recordsBefore + 1, DaoFactory.getExerciseRecordDao().count());
        assertEquals(record.getId(), DaoFactory.getExerciseRecordDao().queryRecentPage(2).get(0).getId());
    }

    @Test
    public void quittingDuringTheFirstActionClosesThePlayerWithoutARecord() {
        Activity player = openPlayer(startWorkoutFromDetail("abs_workout"));
        long recordsBefore = DaoFactory.getExerciseRecordDao().count();

        player.onBackPressed();
        idle();
        Dialog quitDialog = ShadowDialog.getLatestDialog();
        assertTrue(quitDialog.isShowing());
        TextView quit = quitDialog.findViewById(R.id.btn_quit);
        assertEquals(player.getString(R.string.dialog_quit_from_play), quit.getText().toString());
        tap(quit);

        assertTrue("player closed", waitUntil(player::isFinishing));
        assertEquals(recordsBefore, DaoFactory.getExerciseRecordDao().count());
    }
}
