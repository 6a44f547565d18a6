/*
 * Exercises the first-start guide, whose gender page and goals page are fragments inside
 * GuideActivity. The helpers open the guide through the navigator and find the view of the
 * attached fragment of a given class. They also tap and then idle, so that fragment changes finish
 * before the next lookup. One test makes a full pass and checks the stored gender, the guide-shown
 * flag, the cached course ids and the start of the main screen. The other checks that start is
 * refused without a choice, and that back on goals returns to gender with nothing stored.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.findText;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.GenderFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.GoalFragment;

/** The guide of a first start (gender, then goals) stores the user's choices and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {

    /** The guide as the launcher opens it when it was never shown. */
    private static GuideActivity openGuide() {
        // Fails at once if the guide-shown flag is already set, because both tests depend on a
        // first start.
        assertFalse(SMSettings.getInstance().isGuideShown());
        PageNavigator.getInstance().openGuide(app(), "welcome");
        return (GuideActivity) open(nextStarted()).get();
    }

    /**
     * Returns the view of the first attached fragment of the given class. get() throws when no
     * such fragment is attached, so asking for a page that is not shown fails the test.
     */
    private static View page(GuideActivity guide, Class<?> fragment) {
        return guide.getSupportFragmentManager().getFragments().stream()
                .filter(fragment::isInstance).findFirst().get().getView();
    }

    /**
     * idle after each tap lets the click's work and any fragment change finish before the caller
     * looks up views again.
     */
    private static void click(View page, int id) {
        tap(page.findViewById(id));
        idle();
    }

    @Test
    public void chosenGenderAndGoalsAreStoredAndTheMainScreenOpens() {
        GuideActivity guide = openGuide();
        // The female row must show the female label before it is tapped. page() is looked up again
        // for each click rather than kept.
        assertNotNull(findText(page(guide, GenderFragment.class).findViewById(R.id.ll_female), guide.getString(R.string.female)));
        click(page(guide, GenderFragment.class), R.id.ll_female);
        click(page(guide, GenderFragment.class), R.id.btn_start);

        View goals = page(guide, GoalFragment.class);
        // The lose-fat row must carry its label; tapping it and then gain-muscle selects two goals
        // before start.
        assertNotNull(findText(goals.findViewById(R.id.lose_fat_ll), guide.getString(R.string.hi_workout_target_losefat)));
        click(goals, R.id.lose_fat_ll);
        click(goals, R.id.gain_muscle_ll);
        click(goals, R.id.btn_start);

        // Choosing female stores gender 1. The cached course ids must equal exactly [losefat,
        // gainmuscle], which matches the two goals tapped.
        assertEquals(1, SMSettings.getInstance().getGender());
        assertTrue(SMSettings.getInstance().isGuideShown());
        assertEquals(Arrays.asList("losefat", "gainmuscle"), LogicFactory.createWorkoutLogic().getCachedCourseIds());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void startWithNothingChosenStaysAndStoresNothing() {
        GuideActivity guide = openGuide();
        // Start with no gender chosen must not add the goals fragment.
        click(page(guide, GenderFragment.class), R.id.btn_start);
        assertTrue(guide.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof GoalFragment));

        click(page(guide, GenderFragment.class), R.id.ll_male);
        click(page(guide, GenderFragment.class), R.id.btn_start);
        // Once male is picked, the goals page opens, but start with no goal chosen shows the
        // guide_start_btn_hint toast instead of moving on.
        click(page(guide, GoalFragment.class), R.id.btn_start);

        assertEquals(app().getString(R.string.guide_start_btn_hint), ShadowToast.getTextOfLatestToast());
        // Back on goals removes that fragment and shows gender again. Nothing has been stored:
        // gender stays 0, the flag stays unset, and no activity starts.
        click(page(guide, GoalFragment.class), R.id.back_iv);
        assertTrue(guide.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof GoalFragment));
        assertTrue(page(guide, GenderFragment.class).isShown());
        assertFalse(SMSettings.getInstance().isGuideShown());
        assertEquals(0, SMSettings.getInstance().getGender());
        assertNull(nextStarted());
        assertFalse(guide.isFinishing());
    }
}
