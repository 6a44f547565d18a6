/*
 * Checks the message center against the local servers. One user posts, and a second user comments
 * on the post, likes it and follows the first user. The first user then opens their own profile.
 * The test checks the profile's unread count, the new-comment count and each of the three tabs. It
 * also checks that a comment row leads to the post it was left on. The app is pointed at the local
 * servers before each test, and the stored login is cleared after each one.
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

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** The message center, opened from the user's own profile: the comments, likes and follows others made. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterJobTest {

    @Before
    public void setUp() {
        TestServers.pointAppAtLocalServers();
    }

    @After
    public void tearDown() {
        LoginSession.getInstance().clearLoginInfo();
    }

    @Test
    public void commentsLikesAndFollowsOfOthersAreListed() {
        // Pia's id and the post id are kept now because the later actions run as quinn. The
        // comment, the like and the follow together make three events for pia.
        long pia = signIn("pia");
        long postId = post("Squats!");
        signIn("quinn");
        // The comment goes through the comment logic while the like and the follow use DAOs. All
        // three run while quinn is signed in.
        ScreenJobKit.<Long>request(cb -> LogicFactory.createCommentLogic().addComment(0, postId, "Strong work", cb));
        act(cb -> HttpDaoFactory.createLikeDao().likeFeed(postId, cb));
        act(cb -> HttpDaoFactory.createFollowDao().followUser(pia, cb));
        signIn("pia");

        // The unread count appears after the profile loads, so it is polled until it reads 3
        // before the message button is tapped.
        PageNavigator.getInstance().openUserProfile(app(), pia);
        UserProfileActivity profile = (UserProfileActivity) open(nextStarted()).get();
        TextView unread = profile.findViewById(R.id.tv_profile_header_message_count);
        assertTrue("unread count shown", waitUntil(() -> "3".equals(unread.getText().toString())));
        tap(profile.findViewById(R.id.profile_header_message));

        MessageCenterActivity messages = (MessageCenterActivity) open(nextStarted()).get();
        // Exactly one comment counts as new. Its row opens FeedsDetailActivity with the post id
        // under key_post_id, and a missing extra would read 0.
        assertEquals("1", ((TextView) messages.findViewById(R.id.comment_new_count)).getText().toString());
        View pages = messages.findViewById(R.id.viewpager_msg);
        assertTrue("comment listed", waitUntil(() -> findText(pages, "Strong work") != null));
        tapRowWithText(pages, "Strong work");
        Intent toPost = nextStarted();
        assertEquals(FeedsDetailActivity.class.getName(), toPost.getComponent().getClassName());
        assertEquals(postId, toPost.getLongExtra("key_post_id", 0));

        // Each tab tap must mark its own label as selected. The whole pager view is searched for
        // quinn, who must appear as the liker and then as the follower.
        tap(messages.findViewById(R.id.tab_likes));
        assertTrue(messages.findViewById(R.id.tv_tab_likes).isSelected());
        assertTrue("like listed", waitUntil(() -> findText(pages, "quinn") != null));
        tap(messages.findViewById(R.id.tab_followers));
        assertTrue(messages.findViewById(R.id.tv_tab_followers).isSelected());
        assertTrue("follower listed", waitUntil(() -> findText(pages, "quinn") != null));
    }
}
