package com.daltedex.veeu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.PreferenceStore;

import java.util.function.BooleanSupplier;

import workout.fitness.training.abs.loseweight.TestServers;

/** What the veeu job tests share: an activated device aimed at the replacement servers, and a bounded wait. */
public final class VeeuJobs {
    /*
     * Retrofit hands its callbacks to the main thread only on Android (it looks for the "Dalvik" VM, once, when the
     * first Retrofit is built); under Robolectric the VM is a JVM and the callbacks would come on OkHttp's threads.
     */
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, VeeuJobs.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private VeeuJobs() {
    }

    /** The device has its activation token (the host's VeeuHostInterfaceImpl hands it to veeu) and uses the local servers. */
    public static String activatedDevice() {
        TestServers.pointAppAtLocalServers();
        String token = "device-token-" + System.nanoTime();
        PreferenceStore.getInstance().put(SettingId.ACTIVATE_TOKEN, token);
        return token;
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
