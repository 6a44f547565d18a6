package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WorkoutHistoryJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aFinishedWorkoutIsListedInMyWorkoutsOpenedFromTheHomeHistory() {
        playToTheEnd(startWorkoutFromDetail("morning_wake_up"));

        PageNavigator.getInstance().openMain(app(), false, false, 0);
        MainActivity main = open(nextStarted());
        assertTrue("home shows the history", waitUntil(() -> main.findViewById(R.id.btn_view_all) != null));
        tap(main.findViewById(R.id.btn_view_all));

        Intent historyIntent = nextStarted();
        assertEquals(WorkoutHistoryActivity.class.getName(), historyIntent.getComponent().getClassName());
        Activity history = open(historyIntent);
        String wakeUp = history.getString(R.string.hi_workout_course_title_morning_wake_up);
        assertTrue("the played course is listed", waitUntil(() -> findText(root(history), wakeUp) != null));
    }
}
