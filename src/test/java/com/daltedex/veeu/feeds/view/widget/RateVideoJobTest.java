/*
 * Drives the rating popup that a full-screen player shows when its progress bar reaches the
 * video's scoring point, which is set here through the post's user scoring percentage. The first
 * test rates four stars, checks the stored rating, and checks that crossing the point again brings
 * no new popup. The second test rates a later video without choosing a star and checks that the
 * video gets a record but not the first video's score. A popup is found as the application's
 * latest popup window, so the checks compare popup instances.
 */
package com.daltedex.veeu.feeds.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.database.RateVideoManager;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class RateVideoJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void theRatingAskedAtItsPointOfTheVideoIsKeptAndNotAskedAgain() {
        VeeuVideoItem video = VeeuJobs.feedVideo("7 minute");
        video.getPostBean().setUser_scoring_percentage(40);
        String docId = video.getPostBean().getDoc_id();
        ImmersiveListActivity player = VeeuJobs.openFullScreen(video);
        SeekBar progress = player.findViewById(R.id.bottom_progressbar);

        // The scoring point is 40 and the bar is set to 40, exactly on the point. idle then lets
        // the popup be shown before it is looked up.
        progress.setProgress(40);
        ScreenTestKit.idle();

        PopupWindow rating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(rating);
        assertTrue(rating.isShowing());
        ScreenTestKit.tap(rating.getContentView().findViewById(R.id.star4));
        ScreenTestKit.tap(rating.getContentView().findViewById(R.id.submit_btn));
        assertFalse(rating.isShowing());
        assertTrue(VeeuJobs.waitFor(() -> RateVideoManager.getRating(docId) == 4));

        // Going back to 0 and then to 40 crosses the point a second time. The latest popup is
        // still the same instance, which shows that no new one was made, and the rating stays 4.
        progress.setProgress(0);
        progress.setProgress(40);
        assertSame(rating, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(4, RateVideoManager.getRating(docId));
    }

    @Test
    public void aSecondVideoRatedWithoutAStarDoesNotGetTheFirstVideosScore() {
        VeeuVideoItem first = VeeuJobs.feedVideo("7 minute");
        first.getPostBean().setUser_scoring_percentage(40);
        SeekBar firstProgress = VeeuJobs.openFullScreen(first).findViewById(R.id.bottom_progressbar);
        firstProgress.setProgress(40);
        ScreenTestKit.idle();
        PopupWindow firstRating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ScreenTestKit.tap(firstRating.getContentView().findViewById(R.id.star4));
        ScreenTestKit.tap(firstRating.getContentView().findViewById(R.id.submit_btn));
        assertTrue(VeeuJobs.waitFor(() -> RateVideoManager.getRating(first.getPostBean().getDoc_id()) == 4));

        VeeuVideoItem second = VeeuJobs.feedVideo("HIIT");
        second.getPostBean().setUser_scoring_percentage(30);
        String docId = second.getPostBean().getDoc_id();
        SeekBar secondProgress = VeeuJobs.openFullScreen(second).findViewById(R.id.bottom_progressbar);
        secondProgress.setProgress(30);
        ScreenTestKit.idle();
        PopupWindow secondRating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second video gets its own popup instance, at its own point of 30.
        assertNotSame(firstRating, secondRating);
        assertTrue(secondRating.isShowing());
        // Submit is tapped with no star chosen.
        ScreenTestKit.tap(secondRating.getContentView().findViewById(R.id.submit_btn));

        assertFalse(secondRating.isShowing());
        assertTrue(RateVideoManager.hasRecord(docId));
        // The wait must run out with the rating still 0. A 4 here would be the first video's score
        // carried over to this doc.
        assertFalse("the first video's score stored for the second", VeeuJobs.waitFor(() -> RateVideoManager.getRating(docId) != 0));
    }
}
