/*
 * Checks that veeu's ad requests reach the host and come back unfilled. One test asks for the
 * immersive list's configured slot and waits for its callback. The other taps the task center's
 * watch-ad task and expects the loading dialog to offer a retry while the user's points stay at
 * zero. Outcomes are gathered through callbacks and polled with VeeuJobs.waitFor, which idles the
 * main looper between checks so posted work can run.
 */
package com.daltedex.veeu.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.main.VeeuTaskCenterActivity;
import com.daltedex.veeu.sdk.R;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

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

/** veeu's ads go through the host's AdService (BiuAdManagerImpl), whose mediation never fills here. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    @Before
    public void setUp() {
        // Runs before each test, so the activation token is set and the app's requests go to the
        // local servers.
        VeeuJobs.activatedDevice();
    }

    @Test
    public void theImmersiveListsAdSlotFromTheConfigIsAskedOfTheHostAndGetsNoFill() {
        int slot = FeedsPreferences.getInstance().getInt("VeeU_native_fullscreen_immersive_list");
        // The slot is read from the stored config, so a change to the config value fails here
        // before any request is made.
        assertEquals(2926, slot);
        // A list rather than a flag also catches a callback firing twice, since the check below
        // expects exactly one entry.
        List<String> results = new ArrayList<>();

        AdFetchManager.requestAd(slot, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                results.add("filled");
            }

            @Override
            public void onFailed() {
                results.add("no fill");
            }
        });

        // The callback may come only after posted work runs, so this polls for up to 10 s; an
        // empty list after that fails here.
        assertTrue(VeeuJobs.waitFor(() -> !results.isEmpty()));
        assertEquals(List.of("no fill"), results);
        // A request that failed must leave nothing cached for the slot.
        assertFalse(AdFetchManager.hasCachedAd(slot));
    }

    @Test
    public void theWatchAdTaskOffersARetryWhenNoAdIsThereAndEarnsNothing() {
        String me = String.valueOf(ScreenJobKit.signIn("Ann"));
        VeeuTaskCenterActivity center = Robolectric.buildActivity(VeeuTaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VeeuTaskCenterActivity.class)).setup().get();
        // Dismisses the dialog that opens with the task center, so the latest-dialog lookup after
        // the tap finds the loading dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // Task rows are bound after the activity starts, so the row is looked up again on each
        // poll until it exists.
        assertTrue(VeeuJobs.waitFor(() -> taskRow(center, "Watch an ad") != null));

        ScreenTestKit.tap(taskRow(center, "Watch an ad").findViewById(R.id.task_state));

        Dialog loading = ShadowDialog.getLatestDialog();
        // The retry control turning visible is how the dialog shows the failed load, while the
        // dialog itself stays open.
        assertTrue(VeeuJobs.waitFor(() -> loading.findViewById(R.id.ll_loading_retry).getVisibility() == View.VISIBLE));
        assertTrue(loading.isShowing());
        assertEquals(0, LocalServers.veeu().incentives().pointsOf(me));
    }

    /**
     * Returns the first laid-out child whose task_name text equals name exactly, or null; rows not
     * currently attached to the RecyclerView are not searched.
     */
    private static View taskRow(VeeuTaskCenterActivity center, String name) {
        RecyclerView tasks = center.findViewById(R.id.task_center_recycle_view);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView taskName = tasks.getChildAt(i).findViewById(R.id.task_name);
            if (taskName != null && name.equals(taskName.getText().toString())) {
                return tasks.getChildAt(i);
            }
        }
        return null;
    }
}
