/*
 * Checks that BBaseTestActivity finishes right after setup and that the latest toast reads "Wrong
 * Signature".
 */
package com.daltedex.business.func.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugScreenJobTest {
    @Test
    public void theDebugScreenClosesWithoutTheSignedDebugTool() {
        BBaseTestActivity screen = Robolectric.buildActivity(BBaseTestActivity.class).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals("Wrong Signature", ShadowToast.getTextOfLatestToast());
    }
}
