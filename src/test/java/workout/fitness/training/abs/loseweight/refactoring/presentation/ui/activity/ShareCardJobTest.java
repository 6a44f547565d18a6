/*
 * Checks both ways to reach the share card page, ShareProgramDetailActivity, and that sharing from
 * it hands out a content URI. The workout test plays a course to its done page, closes the
 * achievement page the done page opens, and taps share. The plank test holds a plank to its result
 * page and taps that page's title-right button. Both tests then check the card's texts and share
 * it through the same target. The servers are set up before each test, and the tall screen
 * qualifier gives the pages room to lay out.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.ExerciseDoneActivity;
import workout.fitness.training.abs.loseweight.activity.ShareAchievementActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;

/** Sharing a workout card (from the done page) or a plank card (from the plank result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ShareCardJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    /**
     * Reads the text of the view with this id; the view must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDonePageSharesTheWorkoutCard() {
        // The done page opens an achievement page by itself, and cancelling that page finishes it
        // so the done page can be used.
        ExerciseDoneActivity done = open(playToTheEnd(startWorkoutFromDetail("morning_wake_up")));
        Activity badge = open(nextStarted());
        assertEquals(ShareAchievementActivity.class, badge.getClass());
        tap(badge.findViewById(R.id.btn_cancel));
        assertTrue(badge.isFinishing());
        tap(done.findViewById(R.id.btnShare));
        // Reads the next started intent while skipping any further achievement-page intents, which
        // leaves the card intent.
        Intent cardIntent = nextStartedSkipping(ShareAchievementActivity.class);
        assertEquals(ShareProgramDetailActivity.class.getName(), cardIntent.getComponent().getClassName());

        Activity card = open(cardIntent);
        assertEquals(card.getString(R.string.hi_workout_course_title_morning_wake_up), text(card, R.id.tv_program_name));
        // The card lists the course's exercise count followed by the localized word, for example
        // "5 " plus that word.
        assertEquals("5 " + card.getString(R.string.exercises), text(card, R.id.tv_program_exercise));
        String uri = sharedFileUri(shareCard(card, R.id.shareOthers));
        assertTrue(uri, uri.startsWith("content://" + card.getString(R.string.fit_share_authority) + "/"));
    }

    @Test
    public void thePlankResultSharesThePlankCard() {
        Intent resultIntent = holdPlankAndFinish(openPlayer(plankFromHome()));
        // The result intent carries the challenge parameters, and their record's duration is the
        // time the plank was held, cast to int for formatDuration.
        int held = (int) ((ActionChallengeParamExt) resultIntent.getSerializableExtra("action_challenge_param"))
                .getChallengeRecord().getDuration();
        Activity result = open(resultIntent);
        tap(result.findViewById(R.id.iv_title_right));
        // Skips the new-record page the result may open, so the intent read is the card.
        Intent cardIntent = nextStartedSkipping(NewRecordActivity.class);
        assertEquals(ShareProgramDetailActivity.class.getName(), cardIntent.getComponent().getClassName());

        Activity card = open(cardIntent);
        assertEquals(card.getString(R.string.hi_challenge_plank), text(card, R.id.tv_program_name));
        // Only the formatted duration from its fourth character onward has to appear in the card's
        // duration text.
        assertTrue(text(card, R.id.tv_program_duration).contains(CourseUtils.formatDuration(held).substring(3)));
        String uri = sharedFileUri(shareCard(card, R.id.shareOthers));
        assertTrue(uri, uri.startsWith("content://" + card.getString(R.string.fit_share_authority) + "/"));
    }
}
