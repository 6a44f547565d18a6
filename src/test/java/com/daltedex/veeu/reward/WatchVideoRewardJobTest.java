/*
 * One long test of the watch-videos task from start to reward. It places the device in the
 * new_adsui experiment on the local SDK server, signs in, and opens the task center. It follows
 * the task to the home screen, plays a video in the full-screen player with a fake 120-second
 * media file, and advances the main looper clock past the task time. It then claims the coins from
 * the task center and closes the reward dialog. Progress is read from shared singletons:
 * FloatingBallManager, TaskManagerService, IncomeFloatHelper, RewardServiceImpl and PlayerManager,
 * plus the server's incentives.
 */
package com.daltedex.veeu.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.main.VeeuTaskCenterActivity;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.veeu.player.PlayerManager;
import com.daltedex.veeu.reward.watchvideo.RewardLifecycle;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.reward.watchvideo.RewardServiceImpl;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoRewardJobTest {
    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void watchingVideosForTheTaskTimeOffersItsCoinsWhichStartANewRound() {
        // the device is in the server's experiment of the new ads UI (its reward dialog, veeu_dialog_task_reward_2)
        LocalServers.sdk().putExperiment("veeu_adsui", "veeu_adsui_fb_test", "new_adsui");
        // The experiment is stored before activation, and the wait polls until the callback
        // returns new_adsui rather than the old_adsui default.
        BusinessJobs.activate(RuntimeEnvironment.getApplication());
        assertTrue(BusinessJobs.until(() -> "new_adsui".equals(VeeuSdk.getCallback().getABtestStringValue("veeu_adsui_fb_test", "old_adsui"))));
        // The sign-in result is turned into a String to look up this user's points on the server.
        String me = String.valueOf(ScreenJobKit.signIn("Ann"));
        VeeuTaskCenterActivity center = Robolectric.buildActivity(VeeuTaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VeeuTaskCenterActivity.class)).setup().get();
        // The dialog the task center shows on opening is dismissed, so the dialog read at the end
        // is the reward one.
        ShadowDialog.getLatestDialog().dismiss();
        // The task row exists only once the task list has loaded and been laid out.
        assertTrue(VeeuJobs.waitFor(() -> taskRow(center, "Watch videos") != null));

        ScreenTestKit.tap(taskRow(center, "Watch videos").findViewById(R.id.task_state));
        // no video seen yet: the task opens the app's home, where a video opens the full-screen player and is played
        assertEquals(MainActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // ShadowMediaPlayer.MediaInfo takes a duration and a preparation delay: a 120,000 ms video
        // that is ready with no delay, longer than the playing time advanced below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        ImmersiveListActivity player = VeeuJobs.openFullScreen(VeeuJobs.feedVideo("Zumba"));
        assertTrue("the reward ball shows on the player", FloatingBallManager.getInstance().isAttached());
        // Playback starts only after the play icon is tapped, and the wait checks that the player
        // is prepared and playing.
        ScreenTestKit.tap(player.findViewById(R.id.veeu_immersive_play_state_icon_container));
        assertTrue(ScreenJobKit.waitUntil(() -> PlayerManager.getInstance().isPrepared()
                && PlayerManager.getInstance().mediaPlayer.isPlaying()));
        assertTrue("the reward ball stays on the player while the video plays", FloatingBallManager.getInstance().isAttached());

        // After 15 seconds of play the task is not done and the income float still shows; another
        // 16 seconds, 31 in all, completes the task, so its required time lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(IncomeFloatHelper.shouldShowFloat());
        assertFalse(TaskManagerService.getInstance().isTaskDone("watch_video_02"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(TaskManagerService.getInstance().isTaskDone("watch_video_02"));
        assertFalse(IncomeFloatHelper.shouldShowFloat());
        assertTrue("the ball is on the player when the task is done", FloatingBallManager.getInstance().isAttached());

        // The listener is kept before claiming, so a different listener later shows that a new
        // round has begun.
        RewardLifecycle finished = RewardServiceImpl.getInstance().getListener();
        ScreenTestKit.tap(taskRow(center, "Watch videos").findViewById(R.id.task_state));

        // Claiming credits 10 points to this user on the server.
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().incentives().pointsOf(me) == 10));
        // the answer reaches the task center on the main thread after the server has counted the coins
        assertTrue(VeeuJobs.waitFor(() -> RewardServiceImpl.getInstance().getListener() != null
                && RewardServiceImpl.getInstance().getListener() != finished));
        // The income float shows again once the new round starts.
        assertTrue(IncomeFloatHelper.shouldShowFloat());
        // the reward dialog of the coins, closed by its close button
        Dialog reward = ShadowDialog.getLatestDialog();
        // The latest dialog is the coin reward, and its close button dismisses it.
        assertTrue(reward.isShowing());
        ScreenTestKit.tap(reward.findViewById(R.id.veeu_lucky_wheel_dialog_close));
        assertFalse(reward.isShowing());
    }

    /**
     * Matches a task by its displayed name among the list's attached rows, and returns null while
     * no such row is laid out.
     */
    private static View taskRow(VeeuTaskCenterActivity center, String name) {
        RecyclerView tasks = center.findViewById(R.id.task_center_recycle_view);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView taskName = tasks.getChildAt(i).findViewById(R.id.task_name);
            if (taskName != null && name.equals(taskName.getText().toString())) {
                return tasks.getChildAt(i);
            }
        }
        return null;
    }
}
