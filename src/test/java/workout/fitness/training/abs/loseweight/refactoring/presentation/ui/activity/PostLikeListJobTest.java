/*
 * Checks the list of users who liked a post, against the local servers. One user posts, two others
 * like the post, and the author then opens their own profile. The post's like count must begin
 * with 2, tapping it opens the like list for that post id, and a liker's row opens that liker's
 * profile. A second test opens the like list with no post id and expects it to close with the
 * network-failure toast. The app is pointed at the local servers first, and the login stored by
 * signIn is cleared after each test.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.act;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.findText;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.post;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.signIn;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.tapRowWithText;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** Who liked a post, opened from the post on its author's profile; a liker's row opens their profile. */
@RunWith(RobolectricTestRunner.class)
public class PostLikeListJobTest {

    @Before
    public void setUp() {
        TestServers.pointAppAtLocalServers();
    }

    @After
    public void tearDown() {
        LoginSession.getInstance().clearLoginInfo();
    }

    @Test
    public void likersAreListedAndOpenTheirProfiles() {
        // Gus posts first, so the post is his. Hana and ivan each like it while signed in, and gus
        // signs in again last so that the profile is opened as him, with his id.
        signIn("gus");
        long postId = post("Leg day");
        long hana = signIn("hana");
        act(cb -> HttpDaoFactory.createLikeDao().likeFeed(postId, cb));
        signIn("ivan");
        act(cb -> HttpDaoFactory.createLikeDao().likeFeed(postId, cb));
        long gus = signIn("gus");

        PageNavigator.getInstance().openUserProfile(app(), gus);
        UserProfileActivity profile = (UserProfileActivity) open(nextStarted()).get();
        View posts = profile.findViewById(R.id.pull_recyclerView);
        // The posts load after the profile opens, so the list is polled for "Leg day".
        assertTrue("post listed", waitUntil(() -> findText(posts, "Leg day") != null));
        TextView likeCount = posts.findViewById(R.id.tv_profile_post_likeCount);
        // The like count label only has to begin with "2 "; the rest of its text is not checked.
        assertTrue(likeCount.getText().toString().startsWith("2 "));
        tap(likeCount);

        Intent toLikes = nextStarted();
        // The like count opens the list with the post id under POST_ID; a missing extra would read
        // 0 and fail the check.
        assertEquals(postId, toLikes.getLongExtra("POST_ID", 0));
        PostLikeListActivity likes = (PostLikeListActivity) open(toLikes).get();
        View list = likes.findViewById(R.id.pull_recyclerView);
        assertTrue("likers listed", waitUntil(() -> findText(list, "hana") != null && findText(list, "ivan") != null));

        // Hana's row must open UserProfileActivity with her id under USER_ID.
        tapRowWithText(list, "hana");
        Intent toHana = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), toHana.getComponent().getClassName());
        assertEquals(hana, toHana.getLongExtra("USER_ID", 0));
    }

    @Test
    public void likeListWithoutPostIsRefused() {
        // With no POST_ID in the intent, the page finishes at once and its latest toast carries
        // the network-failure text.
        PostLikeListActivity likes = (PostLikeListActivity) open(
                new Intent(app(), PostLikeListActivity.class)).get();
        assertTrue(likes.isFinishing());
        assertEquals(app().getString(R.string.common_loading_failed_check_network_try_later),
                ShadowToast.getTextOfLatestToast());
    }
}
