/*
 * Walks the workout browsing screens from a fresh first start and finds views by type or by shown
 * text in the view tree. One test goes from the home's all-workouts item to tab 1, then to the
 * all-courses list. There it filters by the gain-muscle goal and opens the abs course detail.
 * Another opens a division on the courses tab and checks its course list. The third starts the
 * division list directly and expects it to refuse. The h3000dp qualifier gives a 3000dp-tall
 * screen, so long lists lay out more rows at once.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.CourseDivItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutMoreItemView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class BrowseWorkoutsJobTest {

    @Test
    public void allWorkoutsFromTheHomeFiltersByGoalAndOpensTheChosenCourse() {
        MainActivity main = firstStart();
        // The home list fills in asynchronously, so the test waits for the WorkoutMoreItemView
        // before tapping it.
        assertTrue("all workouts item listed", waitUntil(() -> find(root(main), WorkoutMoreItemView.class) != null));
        tap(find(root(main), WorkoutMoreItemView.class));
        idle();
        // Tapping that item switches main to tab index 1, where the all-workouts button is shown.
        assertEquals(1, main.getCurrentTab());
        assertTrue("all workouts entry shown", waitUntil(() -> shown(root(main), R.id.btn_all_workout) != null));
        tap(shown(root(main), R.id.btn_all_workout));
        Activity all = open(nextStarted());
        String wakeUp = all.getString(R.string.hi_workout_course_title_morning_wake_up);
        String abs = all.getString(R.string.hi_workout_course_title_abs_workout);
        // Both titles must be listed before filtering, so the filter's effect shows up as the
        // wake-up course disappearing.
        assertTrue("all courses listed", waitUntil(() -> findText(root(all), wakeUp) != null && findText(root(all), abs) != null));

        // The gain-muscle target drops the wake-up course and keeps the abs course.
        tap(findText(root(all), all.getString(R.string.hi_workout_target_gainmuscle)));
        idle();
        assertNull("a get-fitter course is filtered out", findText(root(all), wakeUp));
        View absItem = findText(root(all), abs);
        // The title text view has no click listener of its own, so the loop climbs parents until
        // it reaches the view that handles the row tap.
        while (!absItem.hasOnClickListeners()) {
            absItem = (View) absItem.getParent();
        }
        tap(absItem);

        Intent detail = nextStarted();
        assertEquals(WorkoutDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page is addressed by the course id string, here abs_workout.
        assertEquals("abs_workout", detail.getStringExtra("course_id"));
    }

    @Test
    public void aDivisionOfTheCoursesTabOpensItsCourseList() {
        MainActivity main = firstStart();
        tap(main.findViewById(R.id.tab_main_courses));
        String beginner = main.getString(R.string.hi_workout_subject_name_beginner);
        assertTrue("divisions listed", waitUntil(() -> findText(root(main), beginner) != null));
        // The last division holding the beginner text is kept; the tap below needs one to have
        // been found.
        CourseDivItemView division = null;
        for (CourseDivItemView item : findAll(root(main), CourseDivItemView.class)) {
            if (findText(item, beginner) != null) {
                division = item;
            }
        }
        tap(division.findViewById(R.id.view_div_title));

        Intent intent = nextStarted();
        assertEquals(DivisionCourseListActivity.class.getName(), intent.getComponent().getClassName());
        // The division is passed to the list page as the div_id string beginner.
        assertEquals("beginner", intent.getStringExtra("div_id"));
        Activity list = open(intent);
        assertNotNull("titled with the division", findText(((DivisionCourseListActivity) list).getTitleView(), beginner));
        assertNotNull(findText(root(list), list.getString(R.string.hi_workout_course_title_morning_wake_up)));
    }

    @Test
    public void aDivisionWithoutCoursesIsRefused() {
        // The list is built straight from an intent, skipping the home the other tests pass
        // through; it is expected to find no courses for beginner.
        Intent intent = new Intent(app(), DivisionCourseListActivity.class).putExtra("div_id", "beginner");
        Activity list = Robolectric.buildActivity(DivisionCourseListActivity.class, intent).setup().get();

        // The refusal happens during setup: the page finishes and toasts hi_failed.
        assertTrue(list.isFinishing());
        assertEquals(list.getString(R.string.hi_failed), ShadowToast.getTextOfLatestToast());
    }
}
