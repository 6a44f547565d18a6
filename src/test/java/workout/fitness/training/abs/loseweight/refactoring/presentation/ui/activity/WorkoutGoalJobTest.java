/*
 * Tests the workout goal page opened from settings. The page shows one radio row per entry in
 * WorkoutConstants.goalTypes, with the saved goal checked, and the title-right button saves and
 * closes. The first test saves goal 0, sees row 0 checked, picks row 2, and finds only goal 2
 * saved. The second test saves without choosing and finds no goal saved.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.openSettingsFromHome;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.activity.SettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.common.WorkoutConstants;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

/** The workout goal page, opened from the settings, shows the current goal and saves the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutGoalJobTest {

    /**
     * Sets the guide-shown flag before going home, so the path to settings runs with the guide
     * already marked as seen.
     */
    private static WorkoutTargetSettingActivity openGoalPage() {
        SMSettings.getInstance().setGuideShown(true);
        SettingActivity settings = openSettingsFromHome();
        tap(settings.findViewById(R.id.tv_setting_workout_goal));
        return (WorkoutTargetSettingActivity) open(nextStarted()).get();
    }

    /**
     * Each row holds a radio button with this id, and row indexes follow the order of goalTypes.
     */
    private static boolean checked(LinearLayout items, int index) {
        return ((RadioButton) items.getChildAt(index).findViewById(R.id.radio_tem_language_setting)).isChecked();
    }

    @Test
    public void chosenGoalIsSaved() {
        // Saves the first goal type as the current goal, so the page should open with row 0
        // checked.
        LogicFactory.createWorkoutLogic().saveCourseIds(Collections.singletonList(WorkoutConstants.goalTypes[0]));
        WorkoutTargetSettingActivity page = openGoalPage();
        LinearLayout items = page.findViewById(R.id.ll_target_rootView);
        assertEquals(WorkoutConstants.goalTypes.length, items.getChildCount());
        assertTrue(checked(items, 0));

        // Tapping row 2 checks its radio button.
        tap(items.getChildAt(2));
        assertTrue(checked(items, 2));
        tap(page.findViewById(R.id.tv_title_right));
        // Saving replaces the list with the chosen goal alone, so the first goal saved earlier is
        // gone.
        assertEquals(Collections.singletonList(WorkoutConstants.goalTypes[2]),
                LogicFactory.createWorkoutLogic().getCachedCourseIds());
        assertTrue(page.isFinishing());
    }

    @Test
    public void savingWithoutChoiceKeepsNoGoal() {
        // This test saves no goal and taps no row before saving.
        WorkoutTargetSettingActivity page = openGoalPage();
        tap(page.findViewById(R.id.tv_title_right));
        // Saving with nothing chosen leaves the cached list empty and still closes the page.
        assertTrue(LogicFactory.createWorkoutLogic().getCachedCourseIds().isEmpty());
        assertTrue(page.isFinishing());
    }
}
