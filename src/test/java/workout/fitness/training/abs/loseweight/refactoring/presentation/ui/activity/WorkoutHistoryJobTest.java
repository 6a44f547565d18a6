/*
 * Tests the workout history page. The first test plays a course to its end, opens home, taps
 * view-all in the history section, and polls until the history page lists the played course. The
 * second test holds back the history load by queueing async tasks instead of running them. It
 * sends the page to the background, finishes the load while the page is stopped, and checks that
 * the list shows when the user returns. The servers are set up before each test, and the tall
 * screen gives the lists room to lay out.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WorkoutHistoryJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aFinishedWorkoutIsListedInMyWorkoutsOpenedFromTheHomeHistory() {
        // Playing the course to its end leaves a finished workout for home and the history page to
        // show.
        playToTheEnd(startWorkoutFromDetail("morning_wake_up"));

        PageNavigator.getInstance().openMain(app(), false, false, 0);
        MainActivity main = open(nextStarted());
        // The view-all button appears only after home loads its history section, so the test polls
        // for it.
        assertTrue("home shows the history", waitUntil(() -> main.findViewById(R.id.btn_view_all) != null));
        tap(main.findViewById(R.id.btn_view_all));

        Intent historyIntent = nextStarted();
        assertEquals(WorkoutHistoryActivity.class.getName(), historyIntent.getComponent().getClassName());
        Activity history = open(historyIntent);
        String wakeUp = history.getString(R.string.hi_workout_course_title_morning_wake_up);
        // The list fills in after loading, so the test polls until the course title can be found.
        assertTrue("the played course is listed", waitUntil(() -> findText(root(history), wakeUp) != null));
    }

    @Test
    public void theHistoryLoadingWhileTheUserIsAwayShowsItsListOnTheirReturn() {
        List<Runnable> loading = new ArrayList<>();
        // Queues every async task in this list instead of running it, so the history load stays
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        WorkoutHistoryActivity.start(app());
        ActivityController<WorkoutHistoryActivity> history =
                Robolectric.buildActivity(WorkoutHistoryActivity.class, nextStarted()).setup();
        // Clears the override so that tasks started later run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Exactly one task is queued, and it is the history load.
        assertEquals("the history still loading", 1, loading.size());

        // The user leaves the page: pause, stop and save its state, all before the load finishes.
        history.pause().stop().saveInstanceState(new Bundle());
        // Runs the load while the page is stopped, and idle then delivers the results it posted.
        loading.get(0).run();
        idle();
        // Bringing the page back to the front must show the list the load produced while the page
        // was away.
        history.restart().start().resume();
        idle();

        assertTrue("the course list shown", history.get().findViewById(R.id.recyclerView_course).isShown());
    }
}
