package com.daltedex.veeu.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {
    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    /** Job 6: a video's page reads its comments from the server and posts, replies and likes there. */
    @Test
    public void aCommentPostedFromTheVideoPageIsOnTheServerAndShownThenRepliedToAndLiked() {
        ScreenJobKit.signIn("Ann");
        VeeuVideoItem video = VeeuJobs.feedVideo("Zumba");
        String docId = video.getPostBean().getDoc_id();
        CommentsActivity page = openComments(video);
        assertTrue(VeeuJobs.waitFor(() -> page.findViewById(R.id.tv_no_comments).getVisibility() == View.VISIBLE
                && !FeedsPreferences.getInstance().getString("HOST_USER_INFO", "").isEmpty()));

        post(page, "Great warm-up");

        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().commentCountOf(docId) == 1));
        CommentsActivity again = openComments(video);
        assertTrue(VeeuJobs.waitFor(() -> texts(again, R.id.tv_comment_content).contains("Great warm-up")));

        commentRow(again, 0).findViewById(R.id.tv_reply).performClick();
        post(again, "Thanks!");
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().commentCountOf(docId) == 2));

        commentRow(again, 0).findViewById(R.id.iv_like).performClick();
        CommentsActivity third = openComments(video);
        assertTrue(VeeuJobs.waitFor(() -> texts(third, R.id.tv_likes).size() == 1));
        assertEquals(List.of("Great warm-up"), texts(third, R.id.tv_comment_content).subList(0, 1));
        assertEquals(third.getString(R.string.veeu_comment_likes, "1"), texts(third, R.id.tv_likes).get(0));
    }

    /** Job 21: the login prompt goes through the host's popup controller: the app's login page. */
    @Test
    public void aSignedOutUserIsAskedToLogInThroughTheHostAndNothingIsPosted() {
        VeeuVideoItem video = VeeuJobs.feedVideo("Zumba");
        CommentsActivity page = openComments(video);

        post(page, "Hello");

        assertEquals(SMLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Hello", ((EditText) page.findViewById(R.id.et_comments)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LocalServers.veeu().commentCountOf(video.getPostBean().getDoc_id()));
    }

    /** The video's page, opened from its full-screen player's comment button. */
    private static CommentsActivity openComments(VeeuVideoItem video) {
        VeeuJobs.openFullScreen(video).findViewById(R.id.veeu_immersion_comment).performClick();
        return VeeuJobs.nextStarted(CommentsActivity.class);
    }

    private static void post(CommentsActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_comments)).setText(text);
        page.findViewById(R.id.btn_post_comment).performClick();
    }

    private static View commentRow(CommentsActivity page, int index) {
        RecyclerView list = page.findViewById(R.id.rv_comments);
        return list.getChildAt(index);
    }

    private static List<String> texts(CommentsActivity page, int id) {
        List<String> texts = new ArrayList<>();
        collect(page.findViewById(R.id.rv_comments), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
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
