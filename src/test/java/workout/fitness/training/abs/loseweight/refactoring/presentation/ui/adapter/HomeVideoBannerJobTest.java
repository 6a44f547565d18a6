/*
 * Checks that MainActivity's workouts list carries a banner whose videos come from the local veeu
 * server's channel "c_535". It seeds three docs, of which only two belong to that channel. It
 * opens the main page through PageNavigator, builds the started intent into an activity, and polls
 * until the banner's RecyclerView holds at least two items. It then checks their order, which one
 * has focus, and the video URL the app built from the server's base URL.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.daltedex.veeu.bussiness.banner.BannerAdapter;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutBannerVideoItemView;

/**
 * The 3000dp screen height lets the banner row in the list be found in the decor view without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeVideoBannerJobTest {

    @Before
    public void pointApp() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theWorkoutsTabShowsTheVideosOfTheBannerChannelFromTheServer() {
        LocalServers.veeu().addDoc("Coach Ann", "Squat basics", "c_535");
        LocalServers.veeu().addDoc("Coach Ann", "Lunge basics", "c_535");
        // This doc is in another channel; the count of exactly 2 below shows it was left out.
        LocalServers.veeu().addDoc("Coach Bo", "Not in the banner", "abs");
        Application app = RuntimeEnvironment.getApplication();
        // This call only starts an intent; Robolectric does not launch it, so the activity is
        // built from that intent on the next lines.
        PageNavigator.getInstance().openMain(app, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        RecyclerView videos = null;
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 wall seconds. Each round advances the looper 100 ms, searches for the
        // banner again because it may be created later, and sleeps 20 real ms so background
        // loading can deliver.
        while (System.currentTimeMillis() < end
                && (videos == null || videos.getAdapter() == null || videos.getAdapter().getItemCount() < 2)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            WorkoutBannerVideoItemView banner = ScreenTestKit.find(main.getWindow().getDecorView(), WorkoutBannerVideoItemView.class);
            videos = banner == null ? null : banner.findViewById(com.daltedex.veeu.sdk.R.id.recyclerview);
            sleep();
        }

        assertNotNull("the banner is in the workouts list", videos);
        BannerAdapter adapter = (BannerAdapter) videos.getAdapter();
        assertEquals(2, adapter.getItemCount());
        VeeuVideoItem first = (VeeuVideoItem) adapter.getItems().get(0);
        // The doc added last comes first, so the list runs newest first.
        assertEquals("Lunge basics", first.getPostBean().getTitle());
        assertEquals("Squat basics", ((VeeuVideoItem) adapter.getItems().get(1)).getPostBean().getTitle());
        assertTrue("the newest video plays", first.isHasFocus());
        // For example, a doc id d gives baseUrl + "/static/d.mp4".
        assertEquals(LocalServers.baseUrl() + "/static/" + first.getPostBean().getDoc_id() + ".mp4", first.getPostBean().getVideo_url());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of failing; the poll loop above still ends at
            // its deadline.
            Thread.currentThread().interrupt();
        }
    }
}
