/*
 * Runs the plank challenge player, opened from the home screen, through its three ways of ending,
 * and checks what each leaves in the challenge_plank record store. Finishing by sliding after the
 * plank is held saves one record and opens the completion page with it. Sliding during the
 * get-ready countdown closes the player with no record. Quitting from the back dialog saves one
 * record. Each test counts the records before it starts, so records left by earlier tests do not
 * affect the result. A fourth test seeds ten minutes of earlier planks and checks that the so-far
 * total stays in minutes. Navigation and gestures come from the helpers in the ScreenTestKit
 * wildcard import.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PlankChallengeJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aHeldPlankFinishedBySlidingIsRecordedAndItsResultShown() {
        Intent plank = plankFromHome();
        // The count is taken after plankFromHome and before the player opens, so only what the
        // player itself saves is measured.
        int recordsBefore = DaoFactory.getActionChallengeRecordDao().queryByKey("challenge_plank").size();
        Activity challenge = openPlayer(plank);
        View music = challenge.findViewById(R.id.iv_music_toggle);
        View voice = challenge.findViewById(R.id.iv_volume_toggle);
        // Music and voice both start switched on, and one tap on each must turn it off.
        assertTrue(music.isSelected() && voice.isSelected());
        tap(music);
        tap(voice);
        assertFalse("music off", music.isSelected());
        assertFalse("voice off", voice.isSelected());

        Intent result = holdPlankAndFinish(challenge);

        // The result must name ChallengeCompleteActivity and carry the record under
        // action_challenge_param with a duration of at least 1. The store must also grow by
        // exactly one.
        assertEquals(ChallengeCompleteActivity.class.getName(), result.getComponent().getClassName());
        ActionChallengeParamExt param = (ActionChallengeParamExt) result.getSerializableExtra("action_challenge_param");
        assertTrue(param.getChallengeRecord().getDuration() >= 1);
        assertEquals(recordsBefore + 1, DaoFactory.getActionChallengeRecordDao().queryByKey("challenge_plank").size());
        assertTrue(challenge.isFinishing());
    }

    @Test
    public void slidingDuringTheGetReadyCountdownLeavesWithoutARecord() {
        Intent plank = plankFromHome();
        int recordsBefore = DaoFactory.getActionChallengeRecordDao().queryByKey("challenge_plank").size();
        Activity challenge = openPlayer(plank);

        // Sliding before the countdown ends closes the player and leaves the record count
        // unchanged.
        slideToTheEnd(challenge.findViewById(R.id.fl_action_slide_bottom));

        assertTrue(challenge.isFinishing());
        assertEquals(recordsBefore, DaoFactory.getActionChallengeRecordDao().queryByKey("challenge_plank").size());
    }

    @Test
    public void quitInItsDialogEndsThePlankAndRecordsIt() {
        Intent plank = plankFromHome();
        int recordsBefore = DaoFactory.getActionChallengeRecordDao().queryByKey("challenge_plank").size();
        Activity challenge = openPlayer(plank);

        // Back opens the quit dialog rather than leaving the page, and idle lets the dialog show
        // before its quit button is read.
        challenge.onBackPressed();
        idle();
        TextView quit = ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit);
        assertEquals(challenge.getString(R.string.dialog_quit_from_play), quit.getText().toString());
        tap(quit);

        // Finishing is polled because it need not happen during the tap itself. One record must be
        // added.
        assertTrue(waitUntil(challenge::isFinishing));
        assertEquals(recordsBefore + 1, DaoFactory.getActionChallengeRecordDao().queryByKey("challenge_plank").size());
    }

    @Test
    public void withTenMinutesOfPlanksSoFarTheTotalShownWhileHoldingStaysInMinutes() {
        // The seeded record starts one day earlier (86,400,000 ms) and lasts 600 s, which is
        // 600,000 ms or 10 minutes, so the so-far label reads 10.
        ActionChallengeRecord tenMinutes = new ActionChallengeRecord("challenge_plank", System.currentTimeMillis() - 86_400_000L);
        tenMinutes.setEndTime(tenMinutes.getStartTime() + 600_000L);
        tenMinutes.setDuration(600);
        DaoFactory.getActionChallengeRecordDao().save(tenMinutes);
        Activity challenge = openPlayer(plankFromHome());
        TextView sofar = challenge.findViewById(R.id.tv_level_sofar);
        assertEquals("10", sofar.getText().toString());

        // After speechEngineStarted, the elapsed timer is polled for up to 30,000 ms until it has
        // text other than 00:00. By then the plank is being held, and the so-far label must still
        // read 10.
        speechEngineStarted();
        TextView elapsed = challenge.findViewById(R.id.tv_time_tick);
        assertTrue("plank started", waitUntil(30_000, () -> elapsed.getText().length() > 0 && !"00:00".equals(elapsed.getText().toString())));
        assertEquals("the so-far total in minutes while the plank is held", "10", sofar.getText().toString());
    }
}
