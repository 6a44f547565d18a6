/*
 * Checks a 28-day plan page on Robolectric against the challenge count that LogicFactory's
 * challenge logic keeps for the plan. The expected values are worked out from that count, so the
 * tests hold whatever count earlier activity left. One test starts the next day, plays it to the
 * end and expects the count and the days-left label to move by one. The other taps a day two past
 * the next one and expects the not-available toast.
 */
package workout.fitness.training.abs.loseweight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutDetailActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ThirtyDaysJobTest {
    /**
     * Plan id passed both to openCourse and to countChallenges; the two must name the same plan.
     */
    private static final String PLAN = "man_fullbody_fat";

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    private ThirtyDaysActivity openPlan() {
        PageNavigator.getInstance().openCourse(app(), PLAN, 1);
        return open(nextStarted());
    }

    private static String daysLeft(ThirtyDaysActivity plan) {
        return ((TextView) plan.findViewById(R.id.remain_day)).getText().toString();
    }

    @Test
    public void startPlaysTheNextDayAndThePlanCountsItDone() {
        loadBundledCourses();
        placeDownloadedMedia();
        int done = LogicFactory.createChallengeLogic().countChallenges(PLAN);
        ThirtyDaysActivity plan = openPlan();
        // The label is the remaining day count, two spaces, then the days-left text: with 3 days
        // done it starts with 25.
        assertEquals((28 - done) + "  " + plan.getString(R.string.seven_day_left_days), daysLeft(plan));

        tap(plan.findViewById(R.id.btn_start));
        Intent detailIntent = nextStarted();
        assertEquals(WorkoutDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The detail page gets the zero-based index of the next day, which equals the number of
        // days done.
        assertEquals(done, detailIntent.getIntExtra("key_challenge_index", -1));
        WorkoutDetailActivity detail = open(detailIntent);
        tap(detail.findViewById(R.id.view_next));
        playToTheEnd(nextStarted());

        assertEquals(done + 1, LogicFactory.createChallengeLogic().countChallenges(PLAN));
        // openPlan is called again so the label is read from a fresh page rather than the one
        // opened before the workout.
        assertEquals((27 - done) + "  " + plan.getString(R.string.seven_day_left_days), daysLeft(openPlan()));
    }

    @Test
    public void aDayNotReachedYetIsNotAvailable() {
        loadBundledCourses();
        int done = LogicFactory.createChallengeLogic().countChallenges(PLAN);
        ThirtyDaysActivity plan = openPlan();
        int locked = done + 2;
        int[] days = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        ViewGroup week = (ViewGroup) plan.findViewById(R.id.container);

        // Days are laid out as rows of seven buttons. With 5 days done, locked is 7, so the tap
        // goes to row 1, button1, the first day of the second week.
        tap(week.getChildAt(locked / 7).findViewById(days[locked % 7]));

        assertEquals(plan.getString(R.string.challenge_not_available_toast), ShadowToast.getTextOfLatestToast());
    }
}
