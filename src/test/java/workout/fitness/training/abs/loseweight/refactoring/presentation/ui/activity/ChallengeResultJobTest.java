/*
 * Checks the plank challenge's result page and its new-record page. Before each test, the app is
 * pointed at local servers and every stored challenge record is deleted, so the first plank held
 * counts as a record. Both tests run the plank from home to its finish to get the result intent,
 * whose action_challenge_param carries the challenge record. One test opens that intent and
 * follows it through the new-record page and try again. The other removes the record and expects
 * the result page to refuse.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;

/** The plank's result page and its new-record page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ChallengeResultJobTest {

    @Before
    public void aUserWhoNeverHeldThePlank() {
        TestServers.pointAppAtLocalServers();
        // With no stored records, any held time is a new record, which the NewRecordActivity
        // checks below rely on.
        DaoFactory.getActionChallengeRecordDao().deleteAll();
    }

    @Test
    public void theFirstPlankShowsItsResultAndANewRecord() {
        Intent resultIntent = holdPlankAndFinish(openPlayer(plankFromHome()));
        ActionChallengeParamExt param = (ActionChallengeParamExt) resultIntent.getSerializableExtra("action_challenge_param");
        // The duration is cast to int and formatted with CourseUtils so the string matches the
        // text the result page shows.
        String held = CourseUtils.formatDuration((int) param.getChallengeRecord().getDuration());

        Activity result = open(resultIntent);
        assertNotNull("the plank time is shown", findText(root(result), held));
        // Opening the result page starts NewRecordActivity right away, with ARG_RECORD set to
        // true.
        Intent recordIntent = nextStarted();
        assertEquals(NewRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        assertTrue(recordIntent.getBooleanExtra("ARG_RECORD", false));

        Activity record = open(recordIntent);
        assertTrue(findText(record.findViewById(R.id.new_record_ll), record.getString(R.string.hi_speech_set_new_record_keep_going)).isShown());
        tap(record.findViewById(R.id.back_iv));
        assertTrue(record.isFinishing());

        // Try again starts a new ActionChallengeActivity and finishes this result page.
        tap(result.findViewById(R.id.btn_try_again));
        assertEquals(ActionChallengeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void aResultWithoutItsRecordIsRefused() {
        Intent resultIntent = holdPlankAndFinish(openPlayer(plankFromHome()));
        ActionChallengeParamExt param = (ActionChallengeParamExt) resultIntent.getSerializableExtra("action_challenge_param");
        // The record is nulled and the param is put back, so the intent carries the changed param.
        param.setChallengeRecord(null);
        resultIntent.putExtra("action_challenge_param", param);

        // Built with setup() so onCreate runs in full; without a record the page finishes and
        // toasts hi_failed there.
        Activity result = Robolectric.buildActivity(ChallengeCompleteActivity.class, resultIntent).setup().get();

        assertTrue(result.isFinishing());
        assertEquals(result.getString(R.string.hi_failed), ShadowToast.getTextOfLatestToast());
    }
}
