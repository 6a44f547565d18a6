/*
 * Checks the two ways of sharing workout stats on Robolectric. Before each test, the app is
 * pointed at local test servers and one morning_wake_up workout is played from its detail page to
 * the end, so today has a finished workout. Both the track page's share button and the daily
 * workout summary open ShareDetailActivity. Its share card must go out as a content URI under the
 * app's share authority.
 */
package workout.fitness.training.abs.loseweight.activity;

import static org.junit.Assert.assertEquals;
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

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.share.DailyWorkoutShareActivity;

/** Sharing the tracked stats and the daily workout summary, both through ShareDetailActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ShareStatsJobTest {

    @Before
    public void aWorkoutDoneToday() {
        TestServers.pointAppAtLocalServers();
        playToTheEnd(startWorkoutFromDetail("morning_wake_up"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertSharedThroughTheFileProvider(Activity sharePage) {
        // The card shared from the share-others button must be a content URI under the app's share
        // authority; the URI is passed as the assertion message so a failure shows it.
        String uri = sharedFileUri(shareCard(sharePage, R.id.shareOthers));
        assertTrue(uri, uri.startsWith("content://" + sharePage.getString(R.string.fit_share_authority) + "/"));
    }

    @Test
    public void theTrackPageSharesTodaysStats() {
        PageNavigator.getInstance().openTrackHealth(app());
        Activity track = open(nextStarted());
        String kcal = text(track, R.id.param4);

        tap(track.findViewById(R.id.share_imagebutton));
        Intent shareIntent = nextStarted();
        assertEquals(ShareDetailActivity.class.getName(), shareIntent.getComponent().getClassName());
        Activity share = open(shareIntent);
        // The share page must repeat the track page's calorie figure unchanged.
        assertEquals(kcal, text(share, R.id.program_kcal));
        assertSharedThroughTheFileProvider(share);
    }

    @Test
    public void theDailySummarySharesTodaysWorkouts() {
        Activity daily = open(new Intent(app(), DailyWorkoutShareActivity.class));
        assertTrue(Integer.parseInt(text(daily, R.id.tv_times)) >= 1);
        assertTrue(Integer.parseInt(text(daily, R.id.tv_kcal)) >= 34);
        String times = text(daily, R.id.tv_times);

        tap(daily.findViewById(R.id.btn_share));
        Intent shareIntent = nextStarted();
        assertEquals(ShareDetailActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The summary closes itself as it hands over to the share page.
        assertTrue(daily.isFinishing());
        Activity share = open(shareIntent);
        assertEquals(times, text(share, R.id.program_exercises));
        // For the daily summary, the share page hides its day counter and shows the workout count
        // in its exercises field.
        assertEquals(View.GONE, share.findViewById(R.id.days_view).getVisibility());
        assertSharedThroughTheFileProvider(share);
    }
}
