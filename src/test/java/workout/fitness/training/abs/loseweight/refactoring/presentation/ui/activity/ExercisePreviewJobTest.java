/*
 * Checks the exercise preview as the abs_workout detail page opens it. The helper loads the
 * bundled courses, opens the detail, taps the action row at a given list position and returns the
 * preview intent it starts. One test steps the preview to the next action and starts the player
 * there. The other sets an index past the course's last action and expects the preview to close
 * during setup.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutActionItemView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ExercisePreviewJobTest {

    /** The preview as the workout detail opens it: a click on an action of the list. */
    private Intent previewIntentFromDetail(int actionPosition) {
        loadBundledCourses();
        PageNavigator.getInstance().openWorkoutDetail(app(), "abs_workout");
        WorkoutDetailActivity detail = open(nextStarted());
        // The position indexes the WorkoutActionItemView rows in view-tree order; the tall h3000dp
        // screen lets every row lay out.
        tap(findAll(root(detail), WorkoutActionItemView.class).get(actionPosition));
        Intent preview = nextStarted();
        assertEquals(WorkoutActionPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    @Test
    public void thePreviewShowsTheActionStepsToTheNextAndStartsThePlayerThere() {
        Intent intent = previewIntentFromDetail(0);
        // The -1 default makes a missing extra fail the check against 0.
        int index = intent.getIntExtra("key_action_index", -1);
        assertEquals(0, index);
        Activity preview = open(intent);
        assertNotNull(findText(root(preview), preview.getString(R.string.hi_workout_action_name_abdominal_crunch)));
        // abs_workout has 7 actions; progress shows the index plus one, so index 0 reads "1 / ",
        // with the total shown separately in tv_action_size.
        assertEquals("7", ((TextView) preview.findViewById(R.id.tv_action_size)).getText().toString());
        assertEquals("1 / ", ((TextView) preview.findViewById(R.id.tv_action_progress)).getText().toString());

        tap(preview.findViewById(R.id.view_next));
        // Next moves to index 1, which reads "2 / ".
        assertEquals("2 / ", ((TextView) preview.findViewById(R.id.tv_action_progress)).getText().toString());

        // The media is put in place before Go, so the player is started directly.
        placeDownloadedMedia();
        tap(preview.findViewById(R.id.btn_go));
        Intent play = nextStarted();
        assertEquals(WorkoutPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player starts at index 1, the action on screen, not index 0, the one first opened.
        assertEquals(1, play.getIntExtra("target_play_index", -1));
    }

    @Test
    public void anActionIndexBeyondTheCourseClosesThePreview() {
        Intent intent = previewIntentFromDetail(0);
        // With 7 actions the valid indexes are 0 to 6, so 7 is one past the last.
        intent.putExtra("key_action_index", 7);
        Activity preview = Robolectric.buildActivity(WorkoutActionPreviewActivity.class, intent).setup().get();
        assertTrue(preview.isFinishing());
    }
}
