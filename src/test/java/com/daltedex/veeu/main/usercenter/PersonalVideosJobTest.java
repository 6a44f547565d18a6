/*
 * Signs in as "Ann", seeds two of her videos on the local server, and reaches her personal video
 * page through the author info on a comments page opened the way a reply notification opens it.
 * The test then checks the list order and deletes the newest video through its options menu. The
 * token read in setUp after signIn is what ties the seeded documents to the signed-in user.
 * Deletion is checked on the page right away and on the server by polling.
 */
package com.daltedex.veeu.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.comments.CommentsActivity;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class PersonalVideosJobTest {
    /**
     * Set in setUp after signIn, so it holds the token of the user the tests act as.
     */
    private String token;

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
        ScreenJobKit.signIn("Ann");
        token = FeedsPreferences.getInstance().getToken();
    }

    @Test
    public void theUserCenterListsTheUsersVideosAndDeletesOne() {
        // Documents are stored under the sign-in token, and the second one's id is kept to confirm
        // its removal from the server.
        LocalServers.veeu().addDocOf(token, "My first squat", "abs");
        String second = LocalServers.veeu().addDocOf(token, "My second squat", "abs");
        // the video's comments, as a tapped reply notification opens them (no list of this app shows a comment button)
        IntentLauncher.openCommentsByDocId(RuntimeEnvironment.getApplication(), VeeuJobs.feedVideo("Zumba").getPostBean().getDoc_id(),
                1103, true, "comment_reply_push", "push-7");
        // nextStarted returns the CommentsActivity that the launcher call started.
        CommentsActivity comments = VeeuJobs.nextStarted(CommentsActivity.class);
        // The tap waits until both the host user info preference has been written and the
        // author_info view exists.
        assertTrue(VeeuJobs.waitFor(() -> !FeedsPreferences.getInstance().getString("HOST_USER_INFO", "").isEmpty()
                && comments.findViewById(R.id.author_info) != null));

        ScreenTestKit.tap(comments.findViewById(R.id.author_info));
        VeeuPersonalVideoActivity page = VeeuJobs.nextStarted(VeeuPersonalVideoActivity.class);

        // The count must be exactly two, so the page lists only this user's two seeded videos.
        assertTrue(VeeuJobs.waitFor(() -> titles(page).size() == 2));
        // The later-added video comes first.
        assertEquals(List.of("My second squat", "My first squat"), titles(page));
        // The newest video sits at layout position 2, not 0, so rows that titles skips as
        // non-video items come before it; the title check below confirms the row is the right one.
        View newest = list(page).getLayoutManager().findViewByPosition(2);
        assertEquals("My second squat", ((TextView) newest.findViewById(R.id.titleTextView_new)).getText().toString());
        ScreenTestKit.tap(newest.findViewById(R.id.post_options));
        // Idling lets the options popup show before the shadow is asked for it.
        ScreenTestKit.idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ScreenTestKit.tap(menu.getContentView().findViewById(R.id.btn_delete));

        // The page drops the item at once, with no wait, while the server-side removal is polled
        // on the next line.
        assertEquals(List.of("My first squat"), titles(page));
        assertTrue(VeeuJobs.waitFor(() -> !LocalServers.veeu().docIds().contains(second)));
        assertFalse(menu.isShowing());
    }

    /**
     * The list is looked up on every call and can be null before the page's layout exists.
     */
    private static TRecyclerView list(VeeuPersonalVideoActivity page) {
        return page.findViewById(R.id.recyclerview);
    }

    /**
     * Titles are collected in adapter order from video items only, and the result is empty while
     * the list or its inner adapter is missing.
     */
    private static List<String> titles(VeeuPersonalVideoActivity page) {
        List<String> titles = new ArrayList<>();
        if (list(page) != null && list(page).getInnerAdapter() != null) {
            for (FeedsBaseItem item : ((FeedsAdapter) list(page).getInnerAdapter()).getItems()) {
                if (item instanceof VeeuVideoItem) {
                    titles.add(((VeeuVideoItem) item).getPostBean().getTitle());
                }
            }
        }
        return titles;
    }
}
