/*
 * Shows the rate dialog from a plain activity with a title argument, a feedback address and two
 * listeners that collect rate actions and star counts. @After sets both listeners back to null so
 * they are not left on the rate dialog. One test taps the fifth star's button and expects the
 * store page for the package, action 0 and star 5. The other taps the second star, then the later
 * button, and expects a mailto intent to the feedback address, star 2 and action 1. Both expect
 * the dialog closed.
 */
package com.daltedex.business.func.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.ScreenTestKit;


@RunWith(RobolectricTestRunner.class)
public class RateDialogJobTest {
    /**
     * actions and stars hold the integers the two listeners received, in call order.
     */
    private final List<Integer> actions = new ArrayList<>();
    private final List<Integer> stars = new ArrayList<>();
    private Activity activity;
    private Dialog dialog;
    @Before
    public void showTheRateDialogAsTheWorkoutDonePageDoes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bbase.rateDialog().setTitleArgument("7 Minute Workout");
        bbase.rateDialog().setOnRateActionListener(actions::add);
        bbase.rateDialog().setOnStarClickListener(stars::add);
        bbase.rateDialog().showRateDialog(activity, "feedback@app.example");
        // Idles so the dialog is showing before the latest dialog is read.
        ScreenTestKit.idle();
        dialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void dropListeners() {
        bbase.rateDialog().setOnRateActionListener(null);
        bbase.rateDialog().setOnStarClickListener(null);
    }

    @Test
    public void fiveStarsOpenTheAppInTheStore() {
        assertTrue(dialog.isShowing());
        ViewGroup starsPanel = dialog.findViewById(R.id.guiding_rate_stars_panel);
        // One child per star; index 4 is the fifth.
        assertEquals(5, starsPanel.getChildCount());

        // Here the tap goes to the button inside the star's view, while the other test taps the
        // star view itself.
        ScreenTestKit.tap(starsPanel.getChildAt(4).findViewById(R.id.guiding_rate_btn));

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(List.of(0), actions);
        assertEquals(List.of(5), stars);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fewStarsLeadToTheFeedbackMail() {
        ViewGroup starsPanel = dialog.findViewById(R.id.guiding_rate_stars_panel);

        // Child 1 is the second star, reported as 2; in both tests the reported count is the index
        // plus one.
        ScreenTestKit.tap(starsPanel.getChildAt(1));
        ScreenTestKit.idle();
        View later = dialog.findViewById(R.id.guiding_rate_later_btn);
        // After a low rating the later button becomes visible once the looper has run.
        assertEquals(View.VISIBLE, later.getVisibility());
        ScreenTestKit.tap(later);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertEquals(List.of(2), stars);
        assertEquals(List.of(1), actions);
        assertFalse(dialog.isShowing());
    }
}
