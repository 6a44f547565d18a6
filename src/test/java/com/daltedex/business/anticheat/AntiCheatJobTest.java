/*
 * Checks that a short touch gesture on a BBaseActivity page leads, within 70 seconds, to an
 * anti-cheat upload recorded as successful in PreferenceStore, with the app pointed at local
 * servers.
 */
package com.daltedex.business.anticheat;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.func.noah.activate.BusinessJobs;
import com.daltedex.business.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void theTouchesOfAPageAreUploaded() {
        // Taken before the page exists, so a success time stored by an earlier run is too old to
        // pass the check.
        long start = System.currentTimeMillis();
        BBaseActivity page = Robolectric.buildActivity(BBaseActivity.class).setup().get();
        // Uptime base for the events, which form one gesture: down, a move 80 ms later and an up
        // 140 ms later, a few pixels apart.
        long down = SystemClock.uptimeMillis();

        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 120f, 300f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_MOVE, 124f, 306f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 140, MotionEvent.ACTION_UP, 126f, 310f, 0));

        // the uploads run every 30 s (a second run covers an upload that met the test environment's own setup)
        assertTrue(BusinessJobs.until(70_000, () -> PreferenceStore.getInstance()
                .getLong("anti_cheat_last_upload_success_time", 0L) >= start));
    }
}
