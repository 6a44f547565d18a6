/*
 * Robolectric tests of deep-link entry points. IntentUriHandler opened by a plain VIEW intent with
 * no dynamic-link data must finish and start nothing. LamechAction.DEEPLINK must start
 * LauncherActivity for a link with a path and query and also for a bare host.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.func.lamech.LamechAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import workout.fitness.training.abs.loseweight.activity.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {
    /**
     * A link with both a path and a query, while the second DEEPLINK run uses the bare host.
     */
    private static final String LINK = "https://app.example/workout?course=abs";
    @Test
    public void aViewIntentWithoutDynamicLinkDataClosesTheHandler() {
        Application app = RuntimeEnvironment.getApplication();

        IntentUriHandler handler = Robolectric.buildActivity(IntentUriHandler.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();

        assertTrue(handler.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDeepLinkOfAPushWithoutRegisteredRoutesOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();

        LamechAction.DEEPLINK.run(LINK);

        // getNextStartedActivity takes the intent off the queue, so the later check sees only the
        // intent started by the second run.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());

        LamechAction.DEEPLINK.run("https://app.example");

        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
