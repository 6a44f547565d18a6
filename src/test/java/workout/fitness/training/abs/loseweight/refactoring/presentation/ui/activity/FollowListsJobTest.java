/*
 * Drives the followers and following pages end to end against the local servers. It builds a small
 * follow graph through the follow DAO while different users are signed in, opens one user's
 * profile and checks the header counts. It then opens each list, checks which names appear, and
 * checks where a follower's row leads. A second test opens both list pages with no user id and
 * expects each to close, with the network-failure toast shown.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.act;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.findText;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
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

/** A user's followers and the users they follow, opened from their profile. */
@RunWith(RobolectricTestRunner.class)
public class FollowListsJobTest {

    @Before
    public void setUp() {
        // Runs before every test so that the sign-ins, DAO calls and pages below all reach the
        // local servers.
        TestServers.pointAppAtLocalServers();
    }

    @After
    public void tearDown() {
        // Every signIn below leaves someone logged in, so the stored login is cleared after each
        // test.
        LoginSession.getInstance().clearLoginInfo();
    }

    @Test
    public void followersAndFollowingAreListedFromTheProfile() {
        // signIn returns the id of the account it signs in as, and each follow call acts as
        // whoever signed in last. So ned follows mia, ola follows mia, and then mia follows ned.
        long mia = signIn("mia");
        long ned = signIn("ned");
        act(cb -> HttpDaoFactory.createFollowDao().followUser(mia, cb));
        signIn("ola");
        act(cb -> HttpDaoFactory.createFollowDao().followUser(mia, cb));
        signIn("mia");
        act(cb -> HttpDaoFactory.createFollowDao().followUser(ned, cb));

        // Mia's header should read 2 followers (ned and ola) and 1 following (ned). The header
        // fills in after a load, so the follower count is polled before the following count is
        // read.
        PageNavigator.getInstance().openUserProfile(app(), mia);
        UserProfileActivity profile = (UserProfileActivity) open(nextStarted()).get();
        TextView followers = profile.findViewById(R.id.tv_profile_header_follower_count);
        assertTrue("profile loaded", waitUntil(() -> "2".equals(followers.getText().toString())));
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_profile_header_following_count)).getText().toString());

        // The followers area must start FollowersActivity. Its list also fills after a load, so
        // the check polls until both ned and ola appear.
        tap(profile.findViewById(R.id.view_profile_header_followers));
        Intent toFollowers = nextStarted();
        assertEquals(FollowersActivity.class.getName(), toFollowers.getComponent().getClassName());
        FollowersActivity followersPage = (FollowersActivity) open(toFollowers).get();
        View followerList = followersPage.findViewById(R.id.pull_recyclerView);
        assertTrue("followers listed", waitUntil(() ->
                findText(followerList, "ned") != null && findText(followerList, "ola") != null));
        // A follower's row opens that user's profile with the id under USER_ID. A missing extra
        // reads as the default 0, which would not match ned's id.
        tapRowWithText(followerList, "ned");
        assertEquals(ned, nextStarted().getLongExtra("USER_ID", 0));

        // The following page is opened from the same profile. Mia follows only ned, so ola must be
        // absent once ned has shown up.
        tap(profile.findViewById(R.id.view_profile_header_following));
        FollowingActivity followingPage = (FollowingActivity) open(nextStarted()).get();
        View followingList = followingPage.findViewById(R.id.pull_recyclerView);
        assertTrue("following listed", waitUntil(() -> findText(followingList, "ned") != null));
        assertNull(findText(followingList, "ola"));
    }

    @Test
    public void followListsWithoutUserAreRefused() {
        // Without a user id, each page finishes as soon as it opens. The toast is checked only
        // after both pages have opened, so it is the latest toast of the two.
        FollowersActivity followers = (FollowersActivity) open(new Intent(app(), FollowersActivity.class)).get();
        assertTrue(followers.isFinishing());
        FollowingActivity following = (FollowingActivity) open(new Intent(app(), FollowingActivity.class)).get();
        assertTrue(following.isFinishing());
        assertEquals(app().getString(R.string.common_loading_failed_check_network_try_later),
                ShadowToast.getTextOfLatestToast());
    }
}
