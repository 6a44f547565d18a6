/*
 * Fakes a Meizu phone with a security-centre activity that answers the SHOW_APPSEC action, and
 * shows the permission guide with only the overlay item. Tapping that item must close the dialog
 * and start OuterPermissionActivity. That activity starts the security page with the app's package
 * name and lays one guide view over its content, and a tap on its window finishes it. A second
 * show must create no new dialog.
 */
package com.daltedex.business.func.permissionguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

/**
 * The permission guide that bbase.init registers: on a Meizu phone without the overlay permission it shows its dialog
 * once; a tap on the item opens the system page behind OuterPermissionActivity, which lays the Meizu guide over it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideJobTest {

    @Test
    public void theOverlayItemOpensTheSystemPageUnderTheMeizuGuideOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the manufacturer the guide checks for its Meizu path.
        ShadowBuild.setManufacturer("Meizu");
        // the phone's security centre, which answers the guide's page
        ComponentName securityCentre = new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        IntentFilter filter = new IntentFilter("com.meizu.safe.security.SHOW_APPSEC");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering the activity and its filter lets the page's intent resolve to an activity in
        // Robolectric's package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(securityCentre);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(securityCentre, filter);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Of the three flags only the last is true; the visibility checks below show this selects
        // the overlay item alone.
        new PermissionGuideImpl().show(host, false, false, true);
        // Idles the main looper so anything the show call posted has run before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_pm_auto_start_container).getVisibility());
        View overlay = dialog.findViewById(R.id.dialog_pm_overlay_container);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        ScreenTestKit.tap(overlay);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the only item done: the guide closes", dialog.isShowing());
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(OuterPermissionActivity.class.getName(), guide.getComponent().getClassName());

        // setup runs the activity's lifecycle, during which it starts the security page that
        // getNextStartedActivity returns next.
        Activity outer = Robolectric.buildActivity(OuterPermissionActivity.class, guide).setup().get();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", page.getAction());
        assertEquals(app.getPackageName(), page.getStringExtra("packageName"));
        assertEquals("the guide laid over the page", 1,
                ((ViewGroup) outer.findViewById(android.R.id.content)).getChildCount());
        assertFalse(outer.isFinishing());
        // A tap anywhere on the decor view dismisses the guide by finishing the activity.
        ScreenTestKit.tap(outer.getWindow().getDecorView());
        assertTrue(outer.isFinishing());

        // shown once per install
        new PermissionGuideImpl().show(host, false, false, true);
        // assertSame holds only if the second call created no dialog, since getLatestDialog would
        // otherwise return the newer one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
