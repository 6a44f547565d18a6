/*
 * Checks the home page of a first start: the empty workout summary, the bundled courses with the
 * all-workouts item, and a course tap that opens its detail with the course id. A second test
 * posts a failed-sync ValueEvent on the default EventBus and expects a toast telling the user to
 * check the network.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutDetailActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutExerciseItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutMoreItemView;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsDashboardJobTest {

    /**
     * Returns the first course card whose views hold the given text, or null; callers search again
     * on each use because the list may bind new views.
     */
    private static WorkoutExerciseItemView courseItem(MainActivity main, String name) {
        for (WorkoutExerciseItemView item : findAll(root(main), WorkoutExerciseItemView.class)) {
            if (findText(item, name) != null) {
                return item;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void theHomeOfTheFirstStartListsTheBundledCoursesAndACourseClickOpensItsDetail() {
        MainActivity main = firstStart();
        assertEquals(0, main.getCurrentTab());
        // With no workout yet, the not-available text is shown and the total minutes are hidden.
        assertTrue("no workout yet", findText(root(main), main.getString(R.string.current_data_not_available)).isShown());
        assertFalse(main.findViewById(R.id.tv_total_min).isShown());

        String absName = main.getString(R.string.hi_workout_course_title_abs_workout);
        // Polled, because the courses are listed only after they load.
        assertTrue("abs course listed", waitUntil(() -> courseItem(main, absName) != null));
        assertNotNull("all workouts item listed", find(root(main), WorkoutMoreItemView.class));
        assertFalse("no challenge bar on a course card", courseItem(main, absName).findViewById(R.id.pb_challenge).isShown());
        tap(courseItem(main, absName));

        Intent detail = nextStarted();
        assertEquals(WorkoutDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page is told which course to show through the "course_id" extra.
        assertEquals("abs_workout", detail.getStringExtra("course_id"));
    }

    @Test
    public void aFailedCourseSyncTellsTheUserToCheckTheNetwork() {
        MainActivity main = firstStart();

        ValueEvent failed = new ValueEvent(0);
        // A ValueEvent with code 0 and an extra of -1 is what the page shows as a failed load; the
        // test posts it as a sync would.
        failed.setExtra(-1);
        EventBus.getDefault().post(failed);
        // Lets the subscriber run and show its toast before the toast is read.
        idle();

        assertEquals(main.getString(R.string.common_loading_failed_check_network_try_later), ShadowToast.getTextOfLatestToast());
    }
}
