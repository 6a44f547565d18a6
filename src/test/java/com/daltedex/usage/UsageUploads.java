package com.daltedex.usage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LocalServers;

/**
 * For the tests of what reaches the usage server: the device activated against the replacement server (with the
 * switches it answers), and the records the server got, waited for in bounded loops.
 */
public final class UsageUploads {
    private UsageUploads() {
    }

    /** Activates the device (an Android id of its own) and fetches the switches; answers the token. */
    public static String activateDevice() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The Android id is set before the activation loop, so every attempt sends the same id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        forgetActivationInFlight(app);
        // The loop ends once the server has counted an activation and the token is non-empty and
        // differs from the earlier one, or after 10 s. On timeout the unchanged token is returned,
        // and the callers' assertions catch it.
        String before = ActivationHelper.getToken(app);
        String token = before;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && (LocalServers.sdk().activationCount() == 0 || TextUtils.isEmpty(token) || token.equals(before))) {
            // Activation is asked for again on each pass, since one attempt may not complete.
            Activator.getInstance(app).activate();
            idle();
            token = ActivationHelper.getToken(app);
        }
        ((SwitchConfigManagerImpl) bbase.switches()).forceUpdate();
        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && bbase.switches().isSwitchOn("sw204", true)) {
            idle();
        }
        return token;
    }

    /** The records of the key the usage server got from the device, once there are any (up to 10 s). */
    public static List<JsonObject> awaitUploaded(String token, String key) throws InterruptedException {
        List<JsonObject> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // found only grows on the pass that ends the loop, so no record is counted twice.
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            for (JsonElement record : LocalServers.sdk().usageOf(token)) {
                JsonObject object = record.getAsJsonObject();
                if (key.equals(object.get("key").getAsString())) {
                    found.add(object);
                }
            }
        }
        return found;
    }

    /**
     * The Activator outlives the application each test makes (one per process in the app): an activation an earlier
     * application started, whose end the test environment dropped, must not hold back this one.
     */
    private static void forgetActivationInFlight(Application app) {
        try {
            // The field is found by name, so renaming it in Activator turns into an AssertionError
            // here.
            Field activating = Activator.class.getDeclaredField("activating");
            activating.setAccessible(true);
            activating.setBoolean(Activator.getInstance(app), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() throws InterruptedException {
        // The sleep lets background threads progress. idleFor then moves the main looper's clock
        // 500 ms and runs the tasks that fall due.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
