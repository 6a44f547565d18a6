/*
 * Tests the workout detail page of a bundled course. The first test checks the action list, then
 * taps start. While the course's videos and music download, a hint shows, and when they finish the
 * player opens with the course and its seven actions, all on disk. The second test removes the
 * active network, so start only shows a no-network toast. It then opens an unknown course id,
 * which closes with a failure toast. Only the first test points the app at the local servers,
 * because the second one never reaches them.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WorkoutDetailJobTest {

    /**
     * Opens the detail page through the navigator and launches the activity that was started.
     */
    private WorkoutDetailActivity openDetail(String courseId) {
        PageNavigator.getInstance().openWorkoutDetail(app(), courseId);
        return open(nextStarted());
    }

    @Test
    public void theDetailListsTheActionsAndStartOpensThePlayerOnceItsVideosAndMusicAreDownloaded() {
        TestServers.pointAppAtLocalServers();
        loadBundledCourses();
        WorkoutDetailActivity detail = openDetail("abs_workout");
        // The count line must match exactly: "7", three spaces, then the localized actions word.
        assertNotNull(findText(root(detail), "7   " + detail.getString(R.string.hi_actions)));
        assertNotNull(findText(root(detail), detail.getString(R.string.hi_workout_action_name_abdominal_crunch)));

        View start = shown(root(detail), R.id.view_next);
        // The download hint sits beside the start button under the same parent, so it is found
        // from there.
        View downloadHint = ((View) start.getParent()).findViewById(R.id.tv_download_hint);
        assertFalse(downloadHint.isShown());
        tap(start);
        // Tapping start shows the hint while the media downloads.
        assertTrue(downloadHint.isShown());

        // A one-element array lets the polling lambda store the intent; each poll takes the next
        // started intent and stops once one is found.
        Intent[] play = {null};
        // If the wait fails, the latest toast is added to the message to show why the download
        // stopped.
        assertTrue("downloaded: " + ShadowToast.getTextOfLatestToast(), waitUntil(() -> (play[0] = nextStarted()) != null));
        assertFalse(downloadHint.isShown());
        assertEquals(WorkoutPlayActivity.class.getName(), play[0].getComponent().getClassName());
        ExerciseExt exercise = (ExerciseExt) play[0].getSerializableExtra("key_program_model");
        assertEquals("abs_workout", exercise.getCourseId());
        assertEquals(7, exercise.getActionCount());
        // Every action's media must be on disk before the player is allowed to open.
        assertTrue(FilePaths.isCourseDownloaded(exercise.getActionList()));
    }

    @Test
    public void startWithoutVideosAndWithoutNetworkSaysSoAndAnUnknownCourseIsRefused() {
        loadBundledCourses();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WorkoutDetailActivity detail = openDetail("abs_workout");

        tap(shown(root(detail), R.id.view_next));
        // Without downloaded media and without a network, start only shows the no-network toast.
        assertEquals(detail.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        WorkoutDetailActivity unknown = openDetail("no_such_course");
        // An id that matches no bundled course makes the page finish and show the failure toast.
        assertTrue(unknown.isFinishing());
        assertEquals(unknown.getString(R.string.hi_failed), ShadowToast.getTextOfLatestToast());
    }
}
