/*
 * Opens the progress-tracking page through the navigator and checks which of the welcome card and
 * the statistics panel it shows. After one workout played to the end, the panel shows today's kcal
 * and workout count, and the bar chart has entries in both the default and the week view. With the
 * courses loaded but every exercise record deleted, only the welcome card shows, and the chart is
 * hidden along with the panel.
 */
package workout.fitness.training.abs.loseweight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TrackProgressJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    private static Activity openTrack() {
        PageNavigator.getInstance().openTrackHealth(app());
        // The navigator records the start intent; the page under test is the activity opened from
        // it.
        return open(nextStarted());
    }

    @Test
    public void todaysWorkoutIsChartedWithItsKcal() {
        playToTheEnd(startWorkoutFromDetail("morning_wake_up"));

        Activity track = openTrack();

        assertEquals(View.GONE, track.findViewById(R.id.welcome_page).getVisibility());
        assertEquals(View.VISIBLE, track.findViewById(R.id.linearLayout1).getVisibility());
        // Lower bounds rather than exact values, so the checks hold whatever else is counted for
        // today.
        assertTrue("today's kcal", Integer.parseInt(((TextView) track.findViewById(R.id.param4)).getText().toString()) >= 34);
        assertTrue("today's workouts", Integer.parseInt(((TextView) track.findViewById(R.id.param2)).getText().toString()) >= 1);
        BarChart chart = (BarChart) track.findViewById(R.id.chart);
        assertTrue(chart.getData().getDataSetByIndex(0).getEntries().size() >= 1);

        // The same chart view is checked again after switching to the week view.
        tap(track.findViewById(R.id.week_button));
        assertTrue(chart.getData().getDataSetByIndex(0).getEntries().size() >= 1);
    }

    @Test
    public void withoutAnyWorkoutTheWelcomeCardIsShown() {
        loadBundledCourses();
        // Courses are loaded so the page has content, then every exercise record is removed: the
        // no-workout case.
        DaoFactory.getExerciseRecordDao().deleteAll();

        Activity track = openTrack();

        assertEquals(View.VISIBLE, track.findViewById(R.id.welcome_page).getVisibility());
        assertEquals(View.GONE, track.findViewById(R.id.linearLayout1).getVisibility());
        // isShown is false when the view or any of its ancestors is not visible.
        assertFalse("the charts are hidden with it", track.findViewById(R.id.chart).isShown());
    }
}
