/*
 * Seeds one finished workout through the statistics logic and one BMI entry through the BMI DAO,
 * then opens the main page through PageNavigator and reads the Me tab's fields back. Afterwards it
 * taps the health and badge views and checks which activity each one starts.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.BadgeActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.TrackHealthActivity;

/** The Me tab shows the workout totals and the latest BMI, and opens the badges and the tracking page. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {

    @Test
    public void meTabShowsTotalsAndBmiAndOpensBadgesAndTracking() {
        // The record lasts seven minutes and ends now.
        long end = System.currentTimeMillis();
        ExerciseRecord record = new ExerciseRecord();
        record.setCourseId("classic_full_body");
        record.setStartTime(end - 7 * 60_000);
        record.setEndTime(end);
        // A workout duration of 420 seconds shows as "7" total minutes.
        record.setWorkoutDuration(7 * 60);
        // 55.5 kcal is shown as "55", so the fraction is dropped rather than rounded.
        record.setKcalorie(55.5f);
        record.setComplete(true);
        // The totals the tab shows come from this statistics call.
        LogicFactory.createStatisticsLogic().calculateStatistics(record);

        SMBMI bmi = new SMBMI();
        bmi.setWeight_kg(60f);
        bmi.setHeight_cm(170f);
        bmi.setKG(true);
        bmi.setCM(true);
        bmi.setSelectTime(end);
        // 60 / 1.70² = 60 / 2.89 ≈ 20.76, which the tab shows as "20.8"; buildId runs before save
        // so the entry has its id when stored.
        bmi.caculateBmi();
        bmi.buildId();
        DaoFactory.getBmiDao().save(bmi);

        PageNavigator.getInstance().openMain(app(), false, false, 2);
        // open builds the started intent into a running activity.
        Activity main = open(nextStarted()).get();
        TextView bmiText = main.findViewById(R.id.tv_mebmi);
        // Waits for the BMI because it appears later than the first layout; the other fields are
        // read once it is shown.
        assertTrue("BMI shown", waitUntil(() -> "20.8".equals(bmiText.getText().toString())));
        assertEquals("60.0", ((TextView) main.findViewById(R.id.tv_me_weight)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_me_totalTimes)).getText().toString());
        assertEquals("55", ((TextView) main.findViewById(R.id.tv_me_totalKcal)).getText().toString());
        assertEquals("7", ((TextView) main.findViewById(R.id.tv_me_totalMins)).getText().toString());

        tap(main.findViewById(R.id.me_health_view));
        // nextStarted takes the intent started by the tap, so each check sees only its own tap.
        assertEquals(TrackHealthActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(main.findViewById(R.id.me_badge_view));
        assertEquals(BadgeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
