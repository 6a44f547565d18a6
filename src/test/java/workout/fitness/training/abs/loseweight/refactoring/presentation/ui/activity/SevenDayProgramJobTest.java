/*
 * Exercises the seven-day program: playing its first day to the done page, restarting the program,
 * sharing a finished day, and a program page opened with no course id. Before each test the
 * bundled courses and downloaded media are put in place and every challenge record is deleted, so
 * record counts start at zero. playFirstDay is the shared path. It opens the program, waits for
 * the start button to offer day 1, checks that the player intent carries this program at challenge
 * index 0, and plays it to the end. The h3000dp qualifier gives a very tall screen, so the list
 * rows are laid out without scrolling.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.ExerciseDoneActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** The 7-day program and the share of a finished day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SevenDayProgramJobTest {
    /**
     * The course id that every test opens and counts records for.
     */
    private static final String PROGRAM = "seven_day_challenge";

    @Before
    public void freshProgram() {
        TestServers.pointAppAtLocalServers();
        loadBundledCourses();
        placeDownloadedMedia();
        // Deleting every record makes countChallenges start at 0, so the count of 1 asserted later
        // is exactly the day that was played.
        DaoFactory.getChallengeRecordDao().deleteAll();
    }

    /** Opens the program from the home list, starts its first day and plays it to the done page. */
    private Intent playFirstDay() {
        PageNavigator.getInstance().openCourse(app(), PROGRAM, 2);
        Activity program = open(nextStarted());
        TextView start = (TextView) program.findViewById(R.id.btn_start);
        // The expected label is the start text, a dash, the day text and "1", all built from
        // resources so the check holds in any locale.
        String day1 = program.getString(R.string.start_btn) + "-" + program.getString(R.string.hi_day) + "1";
        // The label is filled in only after the program loads, so the test polls for it.
        assertTrue("first day offered", waitUntil(() -> day1.equals(start.getText().toString())));

        tap(start);
        Intent play = nextStarted();
        assertEquals(WorkoutPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the day as a serializable extra; challenge index 0 is the first day.
        ExerciseExt day = (ExerciseExt) play.getSerializableExtra("key_program_model");
        assertEquals(PROGRAM, day.getCourseId());
        assertEquals(0, day.getChallengeIndex());
        // The returned intent is the one started after the player ends, which the tests check is
        // the done page.
        return playToTheEnd(play);
    }

    @Test
    public void theFirstDayPlayedIsCountedInTheProgramWhichRestartStartsOver() {
        Intent done = playFirstDay();

        assertEquals(ExerciseDoneActivity.class.getName(), done.getComponent().getClassName());
        // Playing one day adds exactly one record for this program.
        assertEquals(1, LogicFactory.createChallengeLogic().countChallenges(PROGRAM));

        // the program again: the played day's row offers it once more, and Restart (yes) starts the program over
        forgetStarted();
        PageNavigator.getInstance().openCourse(app(), PROGRAM, 2);
        Activity program = open(nextStarted());
        RecyclerView days = (RecyclerView) program.findViewById(R.id.recyclerView_course);
        // Waits until adapter position 1, the row used as day 1 below, is bound to a view holder.
        assertTrue("the days listed", waitUntil(() -> days.findViewHolderForAdapterPosition(1) != null));
        View day1 = days.findViewHolderForAdapterPosition(1).itemView;
        TextView start = (TextView) program.findViewById(R.id.btn_start);
        // Once a day has been played, the start button stays hidden until a day row is tapped.
        assertEquals(View.GONE, start.getVisibility());
        // Tapping the row's top expands its details and brings the start button back, again
        // offering day 1.
        tap(day1.findViewById(R.id.view_item_course_top));
        assertEquals(program.getString(R.string.start_btn) + "-" + program.getString(R.string.hi_day) + "1", start.getText().toString());
        assertTrue(day1.findViewById(R.id.view_item_course_detail_container).isShown());

        tap(program.findViewById(R.id.iv_title_right));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(program.getString(R.string.hi_restart), menu.getMenu().getItem(0).getTitle().toString());
        // The click listener of the popup's first item, Restart, is called directly on the shadow
        // popup instead of tapping a menu row.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Dialog again = ShadowDialog.getLatestDialog();
        // Runs pending tasks so the confirm dialog is fully shown before its yes button is tapped.
        idle();
        tap(again.findViewById(R.id.da_botton_yes));

        assertFalse(again.isShowing());
        // Confirming closes the dialog and deletes this program's records, which brings the count
        // back to 0.
        assertEquals(0, LogicFactory.createChallengeLogic().countChallenges(PROGRAM));
    }

    @Test
    public void theDonePageOfADayOffersTheDayShareWhichSharesTheCard() {
        // Opening the done page starts the day-share page without any tap.
        ExerciseDoneActivity done = open(playFirstDay());
        Intent shareIntent = nextStarted();
        assertEquals(Share7DayCourseRecordActivity.class.getName(), shareIntent.getComponent().getClassName());

        Activity share = open(shareIntent);
        // The record text is the crushed-day string with 1 substituted in, the day number just
        // played.
        assertEquals(share.getString(R.string.hi_share_you_crushed_day_Challenge, 1),
                ((TextView) share.findViewById(R.id.tv_challenge_record)).getText().toString());
        // Sharing through the shareOthers target hands out a content URI under the app's share
        // authority, not a file path.
        String uri = sharedFileUri(shareCard(share, R.id.shareOthers));
        assertTrue(uri, uri.startsWith("content://" + share.getString(R.string.fit_share_authority) + "/"));
    }

    @Test
    public void aProgramWithoutCourseIdIsRefused() {
        // The intent carries no extras, so the page has no course id to load.
        Activity program = Robolectric.buildActivity(MultiCourseActivity.class,
                new Intent(app(), MultiCourseActivity.class)).setup().get();

        // Without a course id the page finishes itself and shows the failure toast.
        assertTrue(program.isFinishing());
        assertEquals(program.getString(R.string.hi_failed), ShadowToast.getTextOfLatestToast());
    }
}
