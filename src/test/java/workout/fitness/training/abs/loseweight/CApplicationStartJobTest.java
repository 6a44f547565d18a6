/*
 * Checks that the Robolectric application, once created, is the context held by the app, bbase and
 * veeu. It also checks that bbase's config carries the app name string and a polling setting, and
 * that veeu asks for ads and uses BiuAdManagerImpl.
 */
package workout.fitness.training.abs.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.veeu.VeeuSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import workout.fitness.training.abs.loseweight.bbase.BiuAdManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CApplicationStartJobTest {

    @Test
    public void startingTheAppStartsBbaseWithTheAppsConfigAndVeeuWithTheAppsHostAndAds() {
        Application app = RuntimeEnvironment.getApplication();

        // assertSame checks identity, so a wrapping or other context would fail.
        assertSame(app, CApplication.getAppContext());
        assertSame(app, bbase.appContext());
        assertEquals(app.getString(R.string.app_name), bbase.Ext.getConfig().getAppName());
        assertNotNull(bbase.Ext.getConfig().getBBasePolling());

        assertSame(app, VeeuSdk.getAppContext());
        assertTrue("no purchase: the feeds show ads", VeeuSdk.getCallback().needAds());
        assertTrue(VeeuSdk.getAdManager() instanceof BiuAdManagerImpl);
    }
}
