/*
 * Checks that the gender and guide flag stored in SMSettings read back, and that the gender
 * filters the courses the workout logic loads. Before a gender is set the list holds butt_workout;
 * after setGender(2) it holds man_fullbody_fat and classic_full_body but not butt_workout.
 */
package workout.fitness.training.abs.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

@RunWith(RobolectricTestRunner.class)
public class SMSettingsJobTest {

    @Before
    public void setUp() {
        // The database is emptied before the courses are loaded into it, so no rows from an
        // earlier test in the same process remain.
        AppJobs.freshDatabase();
        AppJobs.loadBundledCourses();
    }

    private static List<String> coursesShown() {
        List<String> ids = new ArrayList<>();
        // Loads the list afresh on each call, so it reflects the settings at that moment.
        for (CourseWithExerciseData course : LogicFactory.createWorkoutLogic().loadCourses(true)) {
            ids.add(course.getCourseId());
        }
        return ids;
    }

    @Test
    public void theGenderChosenInTheGuideIsKeptAndChoosesTheCourses() {
        assertFalse(SMSettings.getInstance().isGuideShown());
        assertTrue("no gender yet: every course", coursesShown().contains("butt_workout"));

        // what the guide's goal page stores
        SMSettings.getInstance().setGender(2);
        SMSettings.getInstance().setGuideShown(true);

        assertTrue(SMSettings.getInstance().isGuideShown());
        assertEquals(2, SMSettings.getInstance().getGender());
        List<String> shown = coursesShown();
        assertTrue(shown.contains("man_fullbody_fat"));
        assertTrue(shown.contains("classic_full_body"));
        assertFalse("a women's course", shown.contains("butt_workout"));
    }
}
