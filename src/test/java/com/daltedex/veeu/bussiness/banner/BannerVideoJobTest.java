/*
 * Checks that the workouts banner view loads only its own channel's videos from the local veeu
 * server. Two docs are seeded under c_535 and one under c_517, and the view becomes a plain
 * activity's content. The test waits until its list's adapter holds exactly two items.
 */
package com.daltedex.veeu.bussiness.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.daltedex.veeu.VeeuJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutBannerVideoItemView;

@RunWith(RobolectricTestRunner.class)
public class BannerVideoJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void workoutsBannerShowsTheVideosOfItsChannelFromTheServer() {
        LocalServers.veeu().addDoc("Coach Ann", "Squat basics", "c_535");
        LocalServers.veeu().addDoc("Coach Ann", "Lunge basics", "c_535");
        // A doc in another channel, so a count of exactly 2 shows the list is filtered by channel.
        LocalServers.veeu().addDoc("Coach Bo", "Not in the banner", "c_517");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        WorkoutBannerVideoItemView item = new WorkoutBannerVideoItemView(host);
        host.setContentView(item);

        RecyclerView list = item.findViewById(com.daltedex.veeu.sdk.R.id.recyclerview);
        assertTrue(VeeuJobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        BannerAdapter adapter = (BannerAdapter) list.getAdapter();
        // The doc added second comes first, so the list's order is checked along with its content.
        assertEquals("Lunge basics", ((com.daltedex.veeu.feeds.view.items.VeeuVideoItem) adapter.getItems().get(0)).getPostBean().getTitle());
    }
}
