/*
 * Publishes release 31 on the local SDK server while the installed package reports version 30, and
 * runs the upgrade manager's start check by hand. It expects UpgradeGuideActivity to be started.
 * Built from that intent, the screen must show the release's title and text with the close button
 * visible. Tapping update must open the app's store page and finish the screen.
 */
package com.daltedex.business.func.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.BusinessJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServers;
import workout.fitness.training.abs.loseweight.ScreenTestKit;
import workout.fitness.training.abs.loseweight.TestServers;

@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aNewerReleaseOnTheServerOpensTheUpgradeGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // the installed app is version 30; the server has 31, to be shown each time
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 30;
        LocalServers.sdk().publishRelease(31, 0, "A new version", "Faster workouts", "1|0");
        Robolectric.buildActivity(Activity.class).setup();

        // the check the SDK's manager makes at each start of the app (this one's ran before the release was there)
        ReflectionHelpers.<UpgradeListener>getStaticField(bbase.class, "upgradeManager").onUpgradeStarted();

        // A one-element array lets the lambda keep the intent it pops, since a captured local must
        // be effectively final.
        Intent[] guide = new Intent[1];
        // The loop stops at the first started activity of any kind, so the next line checks that
        // it is the guide.
        assertTrue(BusinessJobs.until(() -> (guide[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(UpgradeGuideActivity.class.getName(), guide[0].getComponent().getClassName());
        UpgradeGuideActivity screen = Robolectric.buildActivity(UpgradeGuideActivity.class, guide[0]).setup().get();
        assertEquals("A new version", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster workouts", ((TextView) screen.findViewById(R.id.upgrade_info)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close).getVisibility());

        ScreenTestKit.tap(screen.findViewById(R.id.update));

        Intent store = shadowOf(screen).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Opening the store also finishes the guide screen.
        assertTrue(screen.isFinishing());
    }
}
