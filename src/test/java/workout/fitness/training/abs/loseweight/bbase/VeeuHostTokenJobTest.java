package workout.fitness.training.abs.loseweight.bbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.veeu.VeeuSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import workout.fitness.training.abs.loseweight.TestServers;

/** The app's host interface hands veeu its token: on a device not yet activated, once the server has activated it. */
@RunWith(RobolectricTestRunner.class)
public class VeeuHostTokenJobTest {

    @Before
    public void pointApp() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void veeuAskingForATokenOnADeviceNotYetActivatedGetsTheTokenTheServerIssues() {
        Activator activator = Activator.getInstance(bbase.app());
        waitUntil(() -> !activator.isActivating()); // the SDK's pause after the activation at start
        PreferenceStore.getInstance().put(SettingId.ACTIVATE_TOKEN, ""); // as on a new install
        PreferenceStore.getInstance().put(SettingId.ACTIVATE_OLD_TOKEN, "");

        AtomicReference<String> validated = new AtomicReference<>();
        // No token is stored, so checkToken returns false. The token reaches the callback later,
        // once the server has activated the device.
        assertFalse(VeeuSdk.getCallback().checkToken(validated::set));

        waitUntil(() -> validated.get() != null);
        assertNotNull("veeu is handed a token", validated.get());
        // The token veeu receives is the one activation stored.
        assertEquals(ActivationHelper.getToken(bbase.app()), validated.get());
    }

    /** Lets the main thread run, the clock moving, for up to 10 s until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of real time bound the wait. The loop can end with the condition still
        // false, so callers must assert after it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock 100 ms so delayed posts run, and the sleep
            // gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the runner still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
