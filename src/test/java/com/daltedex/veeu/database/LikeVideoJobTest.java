/*
 * Taps the heart in a feed video's full-screen player twice. After each tap it checks three
 * things: the device's praise record for the doc, the count shown beside the heart, and the like
 * count that the local server holds. setUp activates the device before each test, so the feed
 * video is fetched on an activated device.
 */
package com.daltedex.veeu.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServers;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class LikeVideoJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void aLikeInThePlayerIsKeptOnTheDeviceAndSentThenTakenBack() {
        VeeuVideoItem video = VeeuJobs.feedVideo("HIIT");
        String docId = video.getPostBean().getDoc_id();
        ImmersiveListActivity player = VeeuJobs.openFullScreen(video);
        TextView likes = player.findViewById(R.id.veeu_immersion_love_times);

        ScreenTestKit.tap(player.findViewById(R.id.veeu_immersion_love));

        // The local record and the server count are polled, and the shown count is read once in
        // between. So the first tap must give 1 in every one of the three places.
        assertTrue(VeeuJobs.waitFor(() -> PraiseNewsUtil.isPraised(docId)));
        assertEquals("1", likes.getText().toString());
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().likeCount(docId) == 1));

        // The second tap takes the like back: the record is cleared, the shown count returns to 0
        // and the server count drops to 0.
        ScreenTestKit.tap(player.findViewById(R.id.veeu_immersion_love));

        assertTrue(VeeuJobs.waitFor(() -> !PraiseNewsUtil.isPraised(docId)));
        assertEquals("0", likes.getText().toString());
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().likeCount(docId) == 0));
    }
}
