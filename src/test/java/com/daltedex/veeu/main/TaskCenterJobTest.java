/*
 * Opens the task center on an activated device and checks it in two states. Signed in, it lists
 * the server's tasks and shows the configured promotion above them. A check-in then adds 10 coins
 * on screen and on the server, disables the button and shows a reward dialog, and the rules label
 * reopens the rules dialog. Signed out, the check-in starts the login page and earns nothing.
 * Signing in later hides the login label while the page stays open.
 */
package com.daltedex.veeu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenJobKit;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMLoginActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterJobTest {
    /**
     * The device token from activation. The signed-out test uses it to find the server's user for
     * this device.
     */
    private String token;

    @Before
    public void setUp() {
        token = VeeuJobs.activatedDevice();
    }

    @Test
    public void theTaskCenterListsTheTasksAndPromotionsAndACheckInEarnsCoins() {
        // signIn's result, turned into text, is the user id under which the server keeps points.
        String me = String.valueOf(ScreenJobKit.signIn("Ann"));
        LocalServers.veeu().addPromo("task_banner", "Summer challenge", "/static/summer.png", "/summer");
        VeeuTaskCenterActivity center = open();
        assertTrue(VeeuJobs.waitFor(() -> texts(center.findViewById(R.id.task_center_recycle_view), R.id.task_name).size() > 0));
        assertTrue(texts(center.findViewById(R.id.task_center_recycle_view), R.id.task_name).contains("Watch videos"));
        assertFalse("no hot badge on an ordinary task", center.findViewById(R.id.task_hot).isShown());
        // the promotion the config lists is shown above the tasks
        assertTrue(VeeuJobs.waitFor(() -> center.findViewById(R.id.single_layout).isShown()));
        assertTrue(center.findViewById(R.id.task_center_recycle_view).isShown());

        ScreenTestKit.tap(center.findViewById(R.id.check_in));

        TextView coins = center.findViewById(R.id.tv_coins);
        // Coins are awaited on screen first. The server's points are then read once and must equal
        // the same 10.
        assertTrue(VeeuJobs.waitFor(() -> "10".equals(coins.getText().toString())));
        assertEquals(10, LocalServers.veeu().incentives().pointsOf(me));
        assertFalse(center.findViewById(R.id.check_in).isEnabled());
        // the reward dialog the check-in shows, closed by its close button
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        ScreenTestKit.tap(reward.findViewById(R.id.iv_close));
        assertFalse(reward.isShowing());
        // the rules label opens the rules dialog again
        ScreenTestKit.tap(center.findViewById(R.id.tv_info_task_center));
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertEquals(center.getString(R.string.veeu_reward_msg_finish_task_dial),
                ((TextView) rules.findViewById(R.id.veeu_dialog_message)).getText().toString());
    }

    @Test
    public void aSignedOutUserIsAskedToLogInBeforeCheckingInAndTheLoginLabelFollowsTheLogin() {
        VeeuTaskCenterActivity center = open();
        assertTrue(center.findViewById(R.id.tv_login).isShown());

        ScreenTestKit.tap(center.findViewById(R.id.check_in));

        assertEquals(SMLoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // Draining the main looper runs any work the tap queued before the server's points are
        // read as 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LocalServers.veeu().incentives().pointsOf(LocalServers.veeu().userIdOf(token)));

        ScreenJobKit.signIn("Ann");
        // The same page, not reopened, must follow the login by itself.
        assertTrue(VeeuJobs.waitFor(() -> center.findViewById(R.id.tv_login).getVisibility() == View.GONE));
    }

    /**
     * Builds the page through its whole start, then dismisses the dialog shown on opening, the
     * rules dialog that the label reopens later. A start that shows no dialog fails here.
     */
    private static VeeuTaskCenterActivity open() {
        VeeuTaskCenterActivity center = Robolectric.buildActivity(VeeuTaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VeeuTaskCenterActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        return center;
    }

    /**
     * Collects the text of every TextView with the given id under the view, depth first, hidden
     * ones included. A size above zero only says that rows were bound.
     */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }
}
