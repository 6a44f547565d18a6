/*
 * Drives the hidden developer path through real activities under Robolectric. With the bundled
 * courses loaded, six taps on the settings version open the debug page, and its button starts the
 * test page by its action. That page's buttons log a user in and start the course swap screen,
 * which finishes and hands over to MainActivity. Each step opens the intent that the previous
 * screen started, read with nextStarted, so the steps must run in this order.
 */
package workout.fitness.training.abs.loseweight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.loadBundledCourses;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.openSettingsFromHome;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.CourseSwapActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.HiDebugActivity;

/** The debug page (six taps on the version in the settings) and the test page it opens. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensJobTest {

    /**
     * Logs out after each test, so the login made on the test page does not carry over to later
     * tests that share the login session.
     */
    @After
    public void tearDown() {
        LoginSession.getInstance().clearLoginInfo();
    }

    @Test
    public void debugPageShowsCoursesAndOpensTestPageWhoseButtonsWork() {
        loadBundledCourses();
        SettingActivity settings = openSettingsFromHome();
        View version = settings.findViewById(R.id.tv_setting_version);
        // Six taps on the version, as the class comment says, are what start the debug page that
        // nextStarted then returns.
        for (int i = 0; i < 6; i++) {
            tap(version);
        }
        HiDebugActivity debug = (HiDebugActivity) open(nextStarted()).get();
        // Before any login the info shows user id 0, and the course count is the seven courses
        // that loadBundledCourses put in.
        assertEquals("User id: 0\nCourses: 7", ((TextView) debug.findViewById(R.id.tv_debug_info)).getText().toString());

        tap(debug.findViewById(R.id.btn_debug_test_page));
        Intent toTest = nextStarted();
        assertEquals("action_seven_fit_test", toTest.getAction());
        TestActivity test = (TestActivity) open(toTest).get();
        assertFalse(test.isFinishing());
        assertTrue(((TextView) test.findViewById(R.id.info)).getText().toString().startsWith("Version: 1.1.9"));

        tap(test.findViewById(R.id.btnLogin));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(144115188076000001L, UserManager.getInstance().getUserId());

        tap(test.findViewById(R.id.testSwapBtn));
        Intent toSwap = nextStarted();
        assertEquals(CourseSwapActivity.class.getName(), toSwap.getComponent().getClassName());
        CourseSwapActivity swap = (CourseSwapActivity) open(toSwap).get();
        Intent[] next = new Intent[1];
        // The lambda stores the started intent in next so it can be checked after the wait, and
        // nextStarted is asked only once the swap screen is finishing.
        assertTrue(waitUntil(() -> swap.isFinishing() && (next[0] = nextStarted()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void testPageWithoutItsActionCloses() {
        // Given an intent with no action, unlike the action_seven_fit_test intent from the debug
        // page, the test page finishes itself at once.
        TestActivity test = Robolectric.buildActivity(TestActivity.class,
                new Intent(app(), TestActivity.class)).setup().get();
        assertTrue(test.isFinishing());
    }
}
