package com.daltedex.veeu.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.immersion.ImmersiveListActivity;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveListAdapter;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMLoginActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutBannerVideoItemView;

@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {
    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    /**
     * A video's page reads its comments from the server and posts, replies, likes and shares there (on a phone
     * 640 dp high: on Robolectric's 470 dp screen the stand-in CoordinatorLayout caps the page's header at its own
     * height, where the design library lets it scroll, and the header's share row is left no height).
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void aCommentPostedFromTheVideoPageIsOnTheServerAndShownThenRepliedToAndLiked() {
        ScreenJobKit.signIn("Ann");
        VeeuVideoItem video = VeeuJobs.feedVideo("Zumba");
        String docId = video.getPostBean().getDoc_id();
        CommentsActivity page = openComments(video);
        // Waits for the empty list and for the host user to be read, so the comment is posted as
        // Ann.
        assertTrue(VeeuJobs.waitFor(() -> page.findViewById(R.id.tv_no_comments).getVisibility() == View.VISIBLE
                && !FeedsPreferences.getInstance().getString("HOST_USER_INFO", "").isEmpty()));

        post(page, "Great warm-up");

        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().commentCountOf(docId) == 1));
        // Reopened so the comment shown is the one read back from the server.
        CommentsActivity again = openComments(video);
        assertTrue(VeeuJobs.waitFor(() -> texts(again, R.id.tv_comment_content).contains("Great warm-up")));

        // Replies to the first row. The reply raises the server's count to 2.
        ScreenTestKit.tap(commentRow(again, 0).findViewById(R.id.tv_reply));
        post(again, "Thanks!");
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().commentCountOf(docId) == 2));

        ScreenTestKit.tap(commentRow(again, 0).findViewById(R.id.iv_like));
        CommentsActivity third = openComments(video);
        // collect takes only visible views, so one likes label means only one comment shows likes.
        assertTrue(VeeuJobs.waitFor(() -> texts(third, R.id.tv_likes).size() == 1));
        assertEquals(List.of("Great warm-up"), texts(third, R.id.tv_comment_content).subList(0, 1));
        assertEquals(third.getString(R.string.veeu_comment_likes, "1"), texts(third, R.id.tv_likes).get(0));

        // the video shared by link from its page: the page counts the share
        TextView shares = third.findViewById(R.id.share_txt);
        ScreenTestKit.tap(third.findViewById(R.id.ll_share_area));
        ScreenTestKit.idle();
        ScreenTestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.veeu_share_copy_link));
        // The page shows the share count plus one after the copy-link share.
        assertEquals(String.valueOf(video.getPostBean().getShare_count() + 1), shares.getText().toString());
    }

    /**
     * Signed out, a comment sent from a home banner video's page asks for the app's login; signed in there and
     * back on the page, the comment sent is listed and on the server.
     */
    @Test
    public void aCommentSentAfterTheLoginPromptIsListedAndOnTheServer() {
        // addDoc returns the new doc's id.
        String docId = LocalServers.veeu().addDoc("Coach Ann", "Squat basics", "c_535");
        MainActivity main = ScreenTestKit.firstStart();
        // An array, so the lambda can hand the found view out.
        View[] banner = {null};
        assertTrue(ScreenJobKit.waitUntil(() -> (banner[0] = bannerVideo(main)) != null));
        ScreenTestKit.tap(banner[0]);
        Intent video = ScreenTestKit.nextStarted();
        // Gives the deep-link intent the activity it resolves to.
        video.setComponent(video.resolveActivity(ScreenTestKit.app().getPackageManager()));
        ActivityController<ImmersiveListActivity> player = ScreenJobKit.open(video);
        ActivityController<CommentsActivity> comments = ScreenJobKit.open(commentsOf(player.get()));
        CommentsActivity page = comments.get();

        post(page, "Hi coach");

        Intent login = ScreenTestKit.nextStarted();
        assertEquals(SMLoginActivity.class.getName(), login.getComponent().getClassName());
        // Nothing reaches the server while signed out.
        assertEquals(0, LocalServers.veeu().commentCountOf(docId));
        // Paused and stopped as the login page covers it, then restarted and resumed on return.
        comments.pause().stop();
        SMLoginActivity loginPage = ScreenJobKit.<SMLoginActivity>open(login).get();
        ScreenJobKit.signIn("Ann");
        ScreenTestKit.tap(loginPage.findViewById(R.id.iv_login_close));
        comments.restart().resume();
        // the page has its user (read after the login) by the time a user is back on it
        assertTrue(VeeuJobs.waitFor(() -> !FeedsPreferences.getInstance().getString("HOST_USER_INFO", "").isEmpty()));
        // The text typed before the login is still in the field, so only the button is tapped.
        ScreenTestKit.tap(page.findViewById(R.id.btn_post_comment));

        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().commentCountOf(docId) == 1));
        assertTrue(VeeuJobs.waitFor(() -> ScreenTestKit.findText(ScreenTestKit.root(page), "Hi coach") != null
                && ScreenTestKit.findText(ScreenTestKit.root(page), "Hi coach").isShown()));
    }

    /** The video's page, opened from its full-screen player. */
    private static CommentsActivity openComments(VeeuVideoItem video) {
        return ScreenJobKit.<CommentsActivity>open(commentsOf(VeeuJobs.openFullScreen(video))).get();
    }

    /**
     * The comments page of the video a full-screen player shows, as the player's comment button opens it (the player
     * of this app, PostViewHolder, does not show that button).
     */
    private static Intent commentsOf(ImmersiveListActivity player) {
        RecyclerView list = player.findViewById(R.id.rv_immersive);
        assertTrue(VeeuJobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        IntentLauncher.openVideoComments(player, (VeeuVideoItem) ((ImmersiveListAdapter) list.getAdapter()).getItems().get(0), 1101, true);
        Intent comments = ScreenTestKit.nextStarted();
        comments.setComponent(comments.resolveActivity(player.getPackageManager()));
        return comments;
    }

    private static void post(CommentsActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_comments)).setText(text);
        ScreenTestKit.tap(page.findViewById(R.id.btn_post_comment));
    }

    /** The first video of the home's banner once it is on the screen; until then the home is scrolled, as a user does. */
    private static View bannerVideo(MainActivity main) {
        WorkoutBannerVideoItemView banner = ScreenTestKit.find(ScreenTestKit.root(main), WorkoutBannerVideoItemView.class);
        RecyclerView videos = banner == null ? null : banner.findViewById(R.id.recyclerview);
        // getGlobalVisibleRect is true only while the row is on the screen.
        if (videos != null && videos.getChildCount() > 0 && videos.getChildAt(0).getGlobalVisibleRect(new Rect())) {
            return videos.getChildAt(0);
        }
        RecyclerView home = main.findViewById(workout.fitness.training.abs.loseweight.R.id.recyclerView_program);
        // Past the end with no banner found, the list jumps back to the top. Otherwise it scrolls
        // a third of its height, upward when the banner's top is above the list.
        if (banner == null && !home.canScrollVertically(1)) {
            home.scrollToPosition(0);
        } else {
            home.scrollBy(0, (banner != null && banner.getTop() < 0 ? -1 : 1) * home.getHeight() / 3);
        }
        return null;
    }

    private static View commentRow(CommentsActivity page, int index) {
        RecyclerView list = page.findViewById(R.id.rv_comments);
        // The index counts laid-out rows. It matches the adapter position only while the list is
        // not scrolled.
        return list.getChildAt(index);
    }

    private static List<String> texts(CommentsActivity page, int id) {
        List<String> texts = new ArrayList<>();
        collect(page.findViewById(R.id.rv_comments), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Only visible TextViews with the id are taken, so hidden labels are not counted.
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
