package com.daltedex.veeu.main.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        LocalServers.veeu().addDoc("Dancer", "Booty big hit", ContestChannelIds.channelIds[0]);
        LocalServers.veeu().addDoc("Dancer", "Hippy show", ContestChannelIds.channelIds[1]);

        BootyContestDetailActivity contest = Robolectric.buildActivity(BootyContestDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BootyContestDetailActivity.class)).setup().get();

        assertTrue(VeeuJobs.waitFor(() -> texts(contest.findViewById(R.id.view_pager), R.id.titleTextView_new).contains("Booty big hit")));
        assertEquals(contest.getString(R.string.veeu_booty_bighits), texts(contest.findViewById(R.id.tab_layout), View.NO_ID).get(0));
        ScreenTestKit.tap(contest.findViewById(R.id.contest_top_back));
        assertTrue(contest.isFinishing());
    }

    @Test
    public void theAstrologyPageShowsItsChannelsTwoVideosAndOpensThem() {
        LocalServers.veeu().addDoc("Astro", "Mercury retrograde yoga", "c_774");
        LocalServers.veeu().addDoc("Astro", "Stretch for the stars", "c_774");

        AstrologyRaiderActivity astrology = Robolectric.buildActivity(AstrologyRaiderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstrologyRaiderActivity.class)).setup().get();

        TextView first = astrology.findViewById(R.id.tv_player_title_first);
        assertTrue(VeeuJobs.waitFor(() -> "Stretch for the stars".equals(first.getText().toString())));
        assertEquals("Mercury retrograde yoga", ((TextView) astrology.findViewById(R.id.tv_player_title_second)).getText().toString());
        ScreenTestKit.tap(astrology.findViewById(R.id.rl_player_first));
        VeeuJobs.nextStarted(ImmersiveListActivity.class);
        ScreenTestKit.tap(astrology.findViewById(R.id.iv_detail));
        assertEquals(RaidersDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChristmasTreeShowsTheBallsFoundSoFar() {
        FeedsPreferences.getInstance().putInt("current_ball_index", 2);

        ChristmasTreeDetailActivity tree = Robolectric.buildActivity(ChristmasTreeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChristmasTreeDetailActivity.class)).setup().get();

        assertEquals("Christmas ball 3", ((TextView) tree.findViewById(R.id.tv_ball_count)).getText().toString());
        ScreenTestKit.tap(tree.findViewById(R.id.iv_back));
        assertTrue(tree.isFinishing());
    }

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
