/*
 * Checks where the swap page sends a course opened by id. Bundled courses are loaded before each
 * test. The swapTo helper opens the swap page, waits until it has finished and started its next
 * page, and returns that intent. Single courses are expected to open the workout detail, programs
 * the multi-course page and the thirty-day challenge ThirtyDaysActivity. An unknown id goes home
 * with key_update_config set.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.loadBundledCourses;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.activity.ThirtyDaysActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** A course opened by its id goes to the page of its kind; an unknown id goes home. */
@RunWith(RobolectricTestRunner.class)
public class CourseSwapJobTest {

    @Before
    public void setUp() {
        // The ids used below belong to the bundled courses, loaded here before each test so the
        // swap page can find them.
        loadBundledCourses();
    }

    /** Opens the swap page for the id and returns the page it passes on to. */
    private static Intent swapTo(String courseId) {
        PageNavigator.getInstance().openCourseSwap(app(), courseId, true);
        CourseSwapActivity swap = (CourseSwapActivity) open(nextStarted()).get();
        Intent[] next = new Intent[1];
        // The lambda both tests and stores. Because && short-circuits, nextStarted() is only taken
        // once the swap page is finishing, and the started intent is kept in next[0].
        assertTrue(waitUntil(() -> swap.isFinishing() && (next[0] = nextStarted()) != null));
        return next[0];
    }

    @Test
    public void courseIdOpensThePageOfItsKind() {
        // classic_full_body is a single course, so it opens WorkoutDetailActivity with the same
        // course_id passed on.
        Intent single = swapTo("classic_full_body");
        assertEquals(WorkoutDetailActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("classic_full_body", single.getStringExtra("course_id"));

        // seven_day_challenge is a multi-course program, so it opens MultiCourseActivity.
        Intent program = swapTo("seven_day_challenge");
        assertEquals(MultiCourseActivity.class.getName(), program.getComponent().getClassName());
        assertEquals("seven_day_challenge", program.getStringExtra("course_id"));

        Intent challenge = swapTo("man_fullbody_fat");
        assertEquals(ThirtyDaysActivity.class.getName(), challenge.getComponent().getClassName());
    }

    @Test
    public void unknownCourseIdOpensHome() {
        // An id matching no bundled course falls back to the home page.
        Intent home = swapTo("no_such_course");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries key_update_config set to true; the false default makes a missing
        // extra fail.
        assertTrue(home.getBooleanExtra("key_update_config", false));
    }
}
