/*
 * Plays one workout to the end before each test, which earns the first workout-day badge, then
 * opens the badges page and drives it with the screen-kit helpers. Tapping the earned badge must
 * start the share screen with that badge; that screen's text and its Instagram share are then
 * checked. An unearned badge must have no click listener and start nothing. The h3000dp qualifier
 * makes the screen 3000 dp tall.
 */
package workout.fitness.training.abs.loseweight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.ShareAchievementActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** The badges page and the share of a badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class AchievementsJobTest {

    @Before
    public void aWorkoutDone() {
        TestServers.pointAppAtLocalServers();
        playToTheEnd(startWorkoutFromDetail("morning_wake_up"));
    }

    private static Activity openBadges() {
        PageNavigator.getInstance().openBadge(app());
        // openBadge only records a start intent here; the page under test is the activity opened
        // from that intent.
        return open(nextStarted());
    }

    @Test
    public void theFirstWorkoutDayBadgeIsShownAndShared() {
        Activity badges = openBadges();

        tap(badges.findViewById(R.id.shine_WORKOUT_DAY_1));
        Intent shareIntent = nextStarted();
        assertEquals(ShareAchievementActivity.class.getName(), shareIntent.getComponent().getClassName());
        Badge badge = (Badge) shareIntent.getSerializableExtra("CURRENT_ACHIEVEMENT");
        assertEquals(0, badge.getType());
        assertEquals(1, badge.getbValue());

        Activity share = open(shareIntent);
        // The expected text is the two templates joined and then formatted with the count 1.
        assertEquals(String.format(share.getString(R.string.badge_total_day_share) + share.getString(R.string.single), 1),
                ((TextView) share.findViewById(R.id.share_content)).getText().toString());
        tap(share.findViewById(R.id.shareInstagram));
        // A one-slot array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] started = {null};
        // The share channel is polled for rather than read straight after the tap.
        assertTrue("share started", waitUntil(() -> (started[0] = nextStarted()) != null));
        String uri = ((InstagramParam) started[0].getSerializableExtra("CHANNEL_PARAMS")).getFileUri();
        // The URI doubles as the failure message; it must be a content URI under the app's share
        // authority.
        assertTrue(uri, uri.startsWith("content://" + share.getString(R.string.fit_share_authority) + "/"));
    }

    @Test
    public void aBadgeNotEarnedOpensNothing() {
        Activity badges = openBadges();

        // An unearned badge has no listener at all, so the tap that follows can start nothing.
        assertFalse(badges.findViewById(R.id.shine_WORKOUT_DAY_1000).hasOnClickListeners());
        tap(badges.findViewById(R.id.shine_WORKOUT_DAY_1000));
        assertNull(nextStarted());
    }
}
