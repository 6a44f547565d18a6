/*
 * Checks the course data loaded from the bundled courses and the home-screen cache built from it,
 * each test on a fresh database. The first test lists the courses through the workout logic and
 * resolves display names through SMDataHelper. It then follows the 28-day plan from its course to
 * day 1's sub-course and actions. The second test runs the home preload before and after the
 * courses are loaded, with a goal saved in between, and compares the cached training and course
 * lists in order.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import workout.fitness.training.abs.loseweight.AppJobs;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

@RunWith(RobolectricTestRunner.class)
public class CourseDataJobTest {

    @Before
    public void setUp() {
        AppJobs.freshDatabase();
    }

    @Test
    public void theBundledCoursesLoadWithTheirSubCoursesAndNamedActions() {
        AppJobs.loadBundledCourses();

        List<String> ids = new ArrayList<>();
        // loadCourses(false) returns the courses in their listing order, whose first entry is
        // checked below.
        for (CourseWithExerciseData course : LogicFactory.createWorkoutLogic().loadCourses(false)) {
            ids.add(course.getCourseId());
        }
        assertEquals("heaviest first", "classic_full_body", ids.get(0));
        assertTrue(ids.contains("man_fullbody_fat"));
        assertEquals("Classic Full Body",
                SMDataHelper.getSMName("classic_full_body", SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));

        // The plan's days are sub-courses; the course gives one sub-course id per day index.
        HiCourse challenge = DaoFactory.getHiCourseDao().queryCourseById("man_fullbody_fat");
        assertTrue(challenge.isMultiCourse());
        assertEquals("a 28-day plan", 28, challenge.getSubCourseCount());
        assertEquals("without its rest days", 24, challenge.getValidSubCourseCount());
        HiSubCourse day1 = DaoFactory.getHiSubCourseDao().querySubCourseById(challenge.getSubCourseId(0));
        // The day's sub-course lists action ids, resolved here to the stored actions.
        List<HiCourseAction> actions = DaoFactory.getHiCourseActionDao().queryByIds(day1.getActions());
        assertEquals(4, actions.size());
        assertEquals("burpee", actions.get(0).getActionId());
        assertEquals("Burpees", SMDataHelper.getSMName("burpee", SMDataHelper.SM_NAME_TYPE.ACTION_NAME));
    }

    /**
     * Collects course ids in list order, so whole lists can be compared with equals.
     */
    private static List<String> ids(List<CourseWithExerciseData> courses) {
        List<String> ids = new ArrayList<>();
        for (CourseWithExerciseData course : courses) {
            ids.add(course.getCourseId());
        }
        return ids;
    }

    @Test
    public void theHomeDataIsEmptyBeforeTheCoursesLoadThenRecommendsForTheChosenGoal() {
        CourseDataManager home = CourseDataManager.getInstance();
        home.setPreloaded(false); // as the launcher preloads it
        // Waits for the preload to finish before the cache is read.
        AppJobs.waitUntil(home::isPreloaded);
        // With no courses loaded, the preload yields an empty cache with zero workouts.
        assertTrue(home.getCache().isEmpty());
        assertEquals(0, home.getCache().statistics.getTimes());

        // The goal is saved before the courses load, so the next preload builds its lists for it.
        LogicFactory.createWorkoutLogic().saveCourseIds(Arrays.asList("gainmuscle")); // the guide's goal
        AppJobs.loadBundledCourses();
        // Loading courses drops the cached home data to null, so a new preload is needed before
        // reading it.
        assertNull("new courses clear the cached home data", home.getCache());
        home.setPreloaded(false);
        AppJobs.waitUntil(home::isPreloaded);

        // For the gainmuscle goal, the training list and the course list each hold two entries, in
        // this order.
        assertEquals(Arrays.asList("abs_workout", "butt_workout"), ids(home.getCache().trainingCourses));
        assertEquals(Arrays.asList("classic_full_body", "seven_day_challenge"), ids(home.getCache().courses));
    }
}
