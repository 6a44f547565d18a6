/*
 * Tests another user's profile page. One user signs in and posts once, then a second user signs in
 * and views the first user's profile. That profile shows one post, no followers and no start-post
 * button. Following and then unfollowing are each confirmed on a freshly loaded profile, so the
 * counts come from the server rather than from the button. A second test covers tapping follow
 * while signed out and opening a profile with no user. The servers are set up before each test,
 * and the login is cleared after each one.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.post;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.signIn;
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
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** Another user's profile: their posts and counts, and following / unfollowing them. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobTest {

    @Before
    public void setUp() {
        TestServers.pointAppAtLocalServers();
    }

    @After
    public void tearDown() {
        LoginSession.getInstance().clearLoginInfo();
    }

    /**
     * The profile counts as loaded only when the post count text is non-empty and the loading view
     * is GONE, so both the header and the list have arrived.
     */
    private static UserProfileActivity openProfile(long userId, String name) {
        PageNavigator.getInstance().openUserProfile(app(), userId, name);
        UserProfileActivity profile = (UserProfileActivity) open(nextStarted()).get();
        assertTrue("profile loaded", waitUntil(() -> text(profile, R.id.tv_profile_header_post_count).length() > 0
                && profile.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        return profile;
    }

    /**
     * Returns the text of the TextView with this id on the profile; a view of any other type makes
     * the cast throw.
     */
    private static String text(UserProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void followAndUnfollowAnotherUser() {
        // The first user's id is kept, and their single post fixes the post count at "1".
        long kim = signIn("kim");
        post("Five rounds");
        // Signing in as a second user makes the profile below someone else's, so follow is offered
        // and the start-post button is hidden.
        signIn("jon");

        UserProfileActivity profile = openProfile(kim, "kim");
        assertEquals("kim", text(profile, R.id.tv_profile_header_userName));
        assertEquals("1", text(profile, R.id.tv_profile_header_post_count));
        assertEquals("0", text(profile, R.id.tv_profile_header_follower_count));
        assertEquals(View.GONE, profile.findViewById(R.id.btn_startPost).getVisibility());
        TextView follow = profile.findViewById(R.id.btn_follow_profile_header);
        assertEquals(app().getString(R.string.sm_follow), follow.getText().toString());

        tap(follow);
        // The label turns to "following" only after the follow request completes, so the test
        // polls for it.
        assertTrue("followed", waitUntil(() -> app().getString(R.string.sm_following).equals(follow.getText().toString())));
        // A reloaded profile reads the follower count from the server, so "1" shows the follow was
        // stored.
        UserProfileActivity again = openProfile(kim, "kim");
        assertEquals("1", text(again, R.id.tv_profile_header_follower_count));
        TextView followAgain = again.findViewById(R.id.btn_follow_profile_header);
        assertEquals(app().getString(R.string.sm_following), followAgain.getText().toString());

        tap(followAgain);
        // Unfollowing flips the label back, and one more fresh load shows the follower count back
        // at "0".
        assertTrue("unfollowed", waitUntil(() -> app().getString(R.string.sm_follow).equals(followAgain.getText().toString())));
        assertEquals("0", text(openProfile(kim, "kim"), R.id.tv_profile_header_follower_count));
    }

    @Test
    public void signedOutFollowAsksForLoginAndProfileWithoutUserCloses() {
        long kim = signIn("kim");
        // Signs out after signing in, so the test has a real user id to view while nobody is
        // signed in.
        LoginSession.getInstance().clearLoginInfo();
        PageNavigator.getInstance().openUserProfile(app(), kim, "kim");
        UserProfileActivity profile = (UserProfileActivity) open(nextStarted()).get();
        tap(profile.findViewById(R.id.btn_follow_profile_header));
        // Following while signed out starts the login page for a result instead of sending a
        // follow.
        assertEquals(SMLoginActivity.class.getName(),
                shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The intent has no user id, so the profile page finishes right away.
        UserProfileActivity nobody = (UserProfileActivity) open(new Intent(app(), UserProfileActivity.class)).get();
        assertTrue(nobody.isFinishing());
    }
}
