/*
 * Covers the fat-burning campaign page, reached from the badge page, and the sharing of its card.
 * The campaign helper builds a bean that is running now, with a title and a hash tag. The first
 * test seeds it and two finished workouts into SMSettings, then follows badge, campaign page,
 * share page and the share to other apps. It checks the title, the progress, the hash tag and the
 * content URI of the card. The second test opens the campaign with a blank id and expects the page
 * to refuse.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.colibrow.sharekits.ShareActivity;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.FatBurningOpActivityBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** The fat-burning campaign, opened from its badge, and sharing the campaign card. */
@RunWith(RobolectricTestRunner.class)
public class FatBurningJobTest {

    /**
     * Times are in seconds: the campaign started 3600 s (one hour) ago and finishes 7 × 86400 =
     * 604800 s from now, so it is running when the test runs.
     */
    private static FatBurningOpActivityBean campaign(String activityId) {
        long now = System.currentTimeMillis() / 1000;
        FatBurningOpActivityBean bean = new FatBurningOpActivityBean();
        bean.setActivityId(activityId);
        bean.setStartTime(now - 3600);
        bean.setFinishTime(now + 7 * 86400);
        FatBurningOpActivityBean.Config config = new FatBurningOpActivityBean.Config();
        config.setTitle("Burn Week");
        config.setHashTag("burnweek");
        bean.setConfig(config);
        return bean;
    }

    @Test
    public void badgeOpensCampaignWithProgressAndSharesItsCard() {
        // The campaign is stored as its JSON string, and two finished workouts are saved; those
        // two give the 2 in "2 of 3 workouts done".
        SMSettings.getInstance().putString("key_fat_burning_activity_info", campaign("burn_week").buildJsonStr());
        SMSettings.getInstance().saveFatBurningWorkout("abs_workout");
        SMSettings.getInstance().saveFatBurningWorkout("butt_workout");

        PageNavigator.getInstance().openBadge(app());
        Activity badges = open(nextStarted()).get();
        View badge = badges.findViewById(R.id.view_activity_badge);
        // The campaign badge is visible here and is tapped to open the campaign page.
        assertEquals(View.VISIBLE, badge.getVisibility());
        tap(badge);

        FatBurningOperationActivity page = (FatBurningOperationActivity) open(nextStarted()).get();
        assertFalse(page.isFinishing());
        assertEquals("Burn Week", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2 of 3 workouts done",
                ((TextView) page.findViewById(R.id.tv_fat_burning_progress)).getText().toString());

        tap(page.findViewById(R.id.btn_fat_burning_share));
        Intent toShare = nextStarted();
        assertEquals(FatBurningShareActivity.class.getName(), toShare.getComponent().getClassName());
        // The share page is opened with key_is_success false; the true default makes a missing
        // extra fail.
        assertFalse(toShare.getBooleanExtra("key_is_success", true));
        // The hash tag travels without its '#'; the share sent later carries it as "#burnweek".
        assertEquals("burnweek", toShare.getStringExtra("key_hash_tag_fat_burning"));

        Activity share = open(toShare).get();
        assertEquals(app().getString(R.string.sm_fat_burning_share_join),
                ((TextView) share.findViewById(R.id.tv_fat_burning_share_title)).getText().toString());
        tap(share.findViewById(R.id.shareOthers));
        Intent[] sent = new Intent[1];
        // The share intent may come after some delay, so the lambda polls nextStarted() and keeps
        // the first intent in sent[0].
        assertTrue("card shared", waitUntil(() -> (sent[0] = nextStarted()) != null));
        assertEquals(ShareActivity.class.getName(), sent[0].getComponent().getClassName());
        OtherParam param = (OtherParam) sent[0].getSerializableExtra("CHANNEL_PARAMS");
        assertEquals("#burnweek", param.getDescription());
        assertTrue(param.getFileUri(), param.getFileUri().startsWith("content://"));
    }

    @Test
    public void campaignWithoutValidIdIsRefused() {
        // An id of a single space, with only the JSON config string set, is the case the page must
        // refuse.
        FatBurningOpActivityBean bean = campaign(" ");
        bean.setConfig(null);
        bean.setConfigStr("{\"title\":\"Burn Week\"}");
        PageNavigator.getInstance().openFatBurningOperation(app(), bean);
        Activity page = open(nextStarted()).get();
        // The page finishes on open and toasts hi_failed.
        assertTrue(page.isFinishing());
        assertEquals(app().getString(R.string.hi_failed), ShadowToast.getTextOfLatestToast());
    }
}
