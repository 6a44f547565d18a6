package com.daltedex.business.func.noah.activate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.PreferenceStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the business SDK's jobs share: bounded waits, and a device activated on the local servers.
 */
public final class BusinessJobs {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private BusinessJobs() {
    }

    /**
     * Runs the main looper, with the device's clock going as the real one, until the condition holds (up to 10 s).
     */
    public static boolean until(BooleanSupplier condition) {
        return until(10_000, condition);
    }

    /** The same, for jobs that keep their own timers (up to timeoutMillis). */
    public static boolean until(long timeoutMillis, BooleanSupplier condition) {
        // The deadline runs on the wall clock, not the looper's, so a test waits at most
        // timeoutMillis of real time however far the device clock moves.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Each round first runs main-looper tasks falling due in the next 50 ms of device
            // time, and only then checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real pause gives work on other threads real time to finish between rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and answers false without checking
                // again.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a condition that came true during the final pause
        // still counts.
        return condition.getAsBoolean();
    }

    /**
     * Activates the device on the local servers (the ones TestServers pointed the app at) as the SDK does when it
     * finds no token, and answers the token it stored.
     */
    public static String activate(Context context) {
        // a real device has an ANDROID_ID (the device id the activation names); Robolectric's has none
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d0e7e57de71ce");
        // Clears any token an earlier test stored, so isActivated activates again.
        PreferenceStore.getInstance().put(SettingId.ACTIVATE_TOKEN, null);
        // the reset that the activator posts 3 s after an activation goes with the loopers of the test that made it
        Activator.getInstance(context).resetActivatingTask.run();
        // Its answer is ignored; the activation finishes later, so the token is waited for below.
        ActivationHelper.isActivated(context);
        // On timeout nothing fails here; the caller gets whatever token is stored, possibly empty.
        until(() -> !TextUtils.isEmpty(bbase.getToken()));
        return bbase.getToken();
    }
}
