/*
 * Robolectric tests of three campaign pages against a local fake server: a contest page with
 * category tabs, an astrology page from which videos, a guide and a channel open, and a Christmas
 * tree page that reads a stored ball index. Each test seeds server documents or preferences first,
 * builds the page through setup, waits with VeeuJobs.waitFor for text that loads asynchronously,
 * then taps through. The texts helper gathers the text of TextViews with a given id anywhere under
 * a view, so asserts can read pagers and tab strips without their adapters.
 */
package com.daltedex.veeu.main.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.main.astrology.AstrologyRaiderActivity;
import com.daltedex.veeu.main.astrology.RaidersDetailActivity;
import com.daltedex.veeu.main.community.christmas.ChristmasTreeDetailActivity;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import server.LocalServers;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class CampaignPagesJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void theContestPageListsTheVideosOfItsFirstCategory() {
        // One video in each of the first two contest channels; the page opens on the first
        // category, whose title the pager must show.
        LocalServers.veeu().addDoc("Dancer", "Booty big hit", ContestChannelIds.channelIds[0]);
        LocalServers.veeu().addDoc("Dancer", "Hippy show", ContestChannelIds.channelIds[1]);

        ActivityController<BootyContestDetailActivity> page = Robolectric.buildActivity(BootyContestDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BootyContestDetailActivity.class)).setup();
        BootyContestDetailActivity first = page.get();

        // waitFor polls until the titles that texts gathers from the pager include the first
        // channel's video, since the list loads asynchronously.
        assertTrue(VeeuJobs.waitFor(() -> texts(first.findViewById(R.id.view_pager), R.id.titleTextView_new).contains("Booty big hit")));
        // turned sideways, the page is made again with its category's videos
        BootyContestDetailActivity contest = page.recreate().get();
        // recreate gives a new activity from the same controller, so the wait reads the new
        // instance's views, which must load the list again.
        assertTrue(VeeuJobs.waitFor(() -> texts(contest.findViewById(R.id.view_pager), R.id.titleTextView_new).contains("Booty big hit")));
        // With View.NO_ID the helper gathers the TextViews that have no id, here the tab labels;
        // the first must be the first category's name.
        assertEquals(contest.getString(R.string.veeu_booty_bighits), texts(contest.findViewById(R.id.tab_layout), View.NO_ID).get(0));
        ScreenTestKit.tap(contest.findViewById(R.id.contest_top_back));
        assertTrue(contest.isFinishing());
    }

    @Test
    public void theAstrologyPageShowsItsChannelsTwoVideosAndOpensThem() {
        // Two videos in channel c_774; the page is expected to put the one added second in its
        // first slot and the other in the second.
        LocalServers.veeu().addDoc("Astro", "Mercury retrograde yoga", "c_774");
        LocalServers.veeu().addDoc("Astro", "Stretch for the stars", "c_774");
        // the guide's article, under the id its page asks for
        LocalServers.veeu().addDocWithId("10596250042411886336", "Astro", "Mercury retrograde guide", "guides");

        AstrologyRaiderActivity astrology = Robolectric.buildActivity(AstrologyRaiderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstrologyRaiderActivity.class)).setup().get();

        TextView first = astrology.findViewById(R.id.tv_player_title_first);
        assertTrue(VeeuJobs.waitFor(() -> "Stretch for the stars".equals(first.getText().toString())));
        assertEquals("Mercury retrograde yoga", ((TextView) astrology.findViewById(R.id.tv_player_title_second)).getText().toString());
        // The first player opens ImmersiveListActivity, whose class nextStarted is given; the
        // detail icon then starts the guide page.
        ScreenTestKit.tap(astrology.findViewById(R.id.rl_player_first));
        VeeuJobs.nextStarted(ImmersiveListActivity.class);
        ScreenTestKit.tap(astrology.findViewById(R.id.iv_detail));
        Intent guidePage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RaidersDetailActivity.class.getName(), guidePage.getComponent().getClassName());

        // the guide is shared by link (its share count goes up), then its channel is opened
        RaidersDetailActivity guide = ScreenTestKit.open(guidePage);
        // Fetched before sharing, so the count can be read after the copy-link tap.
        TextView shares = guide.findViewById(R.id.share_txt);
        assertTrue(VeeuJobs.waitFor(() -> "Mercury retrograde guide".equals(((TextView) guide.findViewById(R.id.titleTextView_new)).getText().toString())));
        ScreenTestKit.tap(guide.findViewById(R.id.ll_share_area));
        // The share panel is a dialog that shows after idling; choosing copy link counts as one
        // share, so the count reads "1".
        ScreenTestKit.idle();
        ScreenTestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.veeu_share_copy_link));
        assertEquals("1", shares.getText().toString());
        ScreenTestKit.tap(guide.findViewById(R.id.iv_expand));
        Intent channel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The expand icon opens the channel through a deep link that carries the channel id as
        // user_id.
        assertEquals("daltedex://veeu/community_center_page", channel.getDataString());
        assertEquals("c_774", channel.getStringExtra("user_id"));
    }

    @Test
    public void theChristmasTreeShowsTheBallsFoundSoFar() {
        // Stored index 2 is expected to show as "Christmas ball 3": the label counts from one.
        FeedsPreferences.getInstance().putInt("current_ball_index", 2);

        ChristmasTreeDetailActivity tree = Robolectric.buildActivity(ChristmasTreeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChristmasTreeDetailActivity.class)).setup().get();

        assertEquals("Christmas ball 3", ((TextView) tree.findViewById(R.id.tv_ball_count)).getText().toString());
        // a ball found shows its card, which its close button takes away
        ScreenTestKit.tap(tree.findViewById(R.id.iv_ball_three_lock));
        // The ball card is added as a window of its own, not inside the activity's layout, so it
        // is taken as the newest view the window manager shadow holds.
        ShadowWindowManagerImpl windows = Shadow.extract(tree.getSystemService(Context.WINDOW_SERVICE));
        View card = windows.getViews().get(windows.getViews().size() - 1);
        ScreenTestKit.idle();
        ScreenTestKit.tap(card.findViewById(R.id.iv_close));
        assertFalse(windows.getViews().contains(card));
        ScreenTestKit.tap(tree.findViewById(R.id.iv_back));
        assertTrue(tree.isFinishing());
    }

    /**
     * Depth-first, each view before its children and children in order, so texts come back in tree
     * order; a matching id on a view that is not a TextView adds nothing, but its children are
     * still searched. For a tab strip holding two label TextViews without ids, NO_ID yields both
     * labels, first tab first.
     */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }
}
