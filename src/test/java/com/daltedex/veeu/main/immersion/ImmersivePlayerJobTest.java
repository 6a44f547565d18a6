/*
 * Checks that tapping a video in the workout banner opens the full-screen immersion page by deep
 * link, and that this page lists the publisher's related videos from the local server. The banner
 * is a plain view, so it is hosted in a bare Activity, and its RecyclerView fills asynchronously.
 * The intent the tap starts is captured from the application shadow and used to build
 * ImmersiveListActivity. The titles helper reads the player's adapter items.
 */
package com.daltedex.veeu.main.immersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveListAdapter;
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
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutBannerVideoItemView;

@RunWith(RobolectricTestRunner.class)
public class ImmersivePlayerJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void aBannerVideoClickedOpensTheFullScreenPlayerWithItsRelatedVideos() {
        // Both documents share a publisher and channel c_535; the player is expected to list the
        // later-added "Lunge basics" first.
        LocalServers.veeu().addDoc("Coach Ann", "Squat basics", "c_535");
        LocalServers.veeu().addDoc("Coach Ann", "Lunge basics", "c_535");
        // The banner view needs an activity context and a window to lay out its list, and an empty
        // Activity provides both.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WorkoutBannerVideoItemView banner = new WorkoutBannerVideoItemView(host);
        host.setContentView(banner);
        RecyclerView bannerList = banner.findViewById(R.id.recyclerview);
        // Row 0 can be tapped only after the asynchronous load has added at least one child.
        assertTrue(VeeuJobs.waitFor(() -> bannerList.getChildCount() > 0));

        ScreenTestKit.tap(bannerList.getChildAt(0));

        // getNextStartedActivity returns null when the tap started nothing, which is why the next
        // line asserts that it is not null.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("daltedex://veeu/full_immersion_page", opened.getDataString());
        // Robolectric doesn't follow started intents by itself, so the player is built from the
        // captured intent.
        ImmersiveListActivity player = Robolectric.buildActivity(ImmersiveListActivity.class, opened).setup().get();
        RecyclerView list = player.findViewById(R.id.rv_immersive);
        // The wait needs two or more titles, and the size check below then demands exactly two, so
        // any extra item fails the test.
        assertTrue(VeeuJobs.waitFor(() -> titles(list).size() >= 2));
        assertEquals("Lunge basics", titles(list).get(0));
        assertEquals("Squat basics", titles(list).get(1));
        assertEquals(2, titles(list).size());
    }

    /**
     * Titles come from the adapter's items rather than from laid-out views, so rows not on screen
     * count too; non-video items are skipped, and a null adapter gives an empty list, which keeps
     * a waitFor polling instead of throwing.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (FeedsBaseItem item : ((ImmersiveListAdapter) list.getAdapter()).getItems()) {
                if (item instanceof VeeuVideoItem) {
                    titles.add(((VeeuVideoItem) item).getPostBean().getTitle());
                }
            }
        }
        return titles;
    }
}
