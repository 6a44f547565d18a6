package com.daltedex.business.func.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class DebugScreenJobTest {
    /** The local servers run before the app builds its first http client (TLS clients then trust them). */
    @BeforeClass
    public static void startServers() {
        TestServers.start();
    }


    @Test
    public void theDebugScreenClosesWithoutTheSignedDebugTool() {
        BBaseTestActivity screen = Robolectric.buildActivity(BBaseTestActivity.class).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals("Wrong Signature", ShadowToast.getTextOfLatestToast());
    }
}
