/*
 * Walks the sign-in path from the Me view of the main screen to the login page and back, checking
 * each hand-off on the way. It checks the request code and the auto-login extra used to start the
 * page. It checks the page's state after the Facebook button is tapped, and the cancelled result
 * fed back to the main screen. assertSignedOutAndIdle runs both before and after the button, so a
 * half-finished login or a loading dialog left up would fail the test.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/**
 * Signing in from the Me tab goes through Facebook, whose stand-in has no account: the login is reported
 * cancelled, the login page stays with nobody signed in, and closing it answers "cancelled".
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Passes when the page is still open, nobody is logged in, and the latest dialog is either
     * absent or no longer showing.
     */
    private static void assertSignedOutAndIdle(SMLoginActivity page) {
        assertFalse(page.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
    }

    @Test
    public void facebookSignInWithoutAccountLeavesUserSignedOut() {
        // Nobody is logged in, so the main screen opened this way must show the Me view with its
        // sign-in prompt visible.
        PageNavigator.getInstance().openMain(app(), false, false, 2);
        Activity main = open(nextStarted()).get();
        View userView = main.findViewById(R.id.me_user_view);
        assertEquals(View.VISIBLE, userView.findViewById(R.id.view_user_sign_login).getVisibility());

        tap(userView);
        // The login page is started for a result, so the test reads it from the shadow's
        // for-result record. That record must carry request code 101 and login_auto set to true.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SMLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(101, toLogin.requestCode);
        assertTrue(toLogin.intent.getBooleanExtra("login_auto", false));

        SMLoginActivity page = (SMLoginActivity) open(toLogin.intent).get();
        assertSignedOutAndIdle(page);
        // idle runs the work queued by the Facebook tap, so the second check sees its outcome.
        tap(page.findViewById(R.id.btn_login_facebook));
        idle();
        assertSignedOutAndIdle(page);

        tap(page.findViewById(R.id.iv_login_close));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The cancelled result is handed to main by hand through its shadow. After the cancel, the
        // sign-in prompt must still be visible.
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, userView.findViewById(R.id.view_user_sign_login).getVisibility());
    }
}
