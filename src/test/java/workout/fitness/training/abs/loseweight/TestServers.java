package workout.fitness.training.abs.loseweight;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.utils.AppUtils;

import org.robolectric.Shadows;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import server.LocalServers;

/**
 * The replacement servers of stubs/server for tests: started once per JVM, with fresh data for each test,
 * and the app's own server settings pointed at them, saved before the application is created (TestCApplication).
 * <p>
 * Robolectric calls it before it creates each test's application (a plugin named in
 * src/test/resources/META-INF/services): the servers and their trust store exist before any client of the app
 * is built, so every TLS client of the app trusts them, whatever test ran first.
 */
public final class TestServers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Robolectric calls this before every test's application, so each test gets fresh server
        // data ahead of its application's start.
        FreshProcess.reset();
        LocalServers.start(0);
        LocalServers.reset();
        // This must come before any Retrofit is built, and the test's application is only created
        // after this hook.
        androidRetrofit();
    }

    /*
     * Retrofit hands its callbacks to the main thread only on Android (it looks for the "Dalvik" VM, once, when the
     * first Retrofit is built); under Robolectric the VM is a JVM and the callbacks would come on OkHttp's threads.
     * Done before the first test's application, when Build and the main looper are there, before any Retrofit is built.
     */
    private static void androidRetrofit() {
        // The real name is kept so it can be restored in finally; only retrofit2.Platform's
        // initialization sees "Dalvik".
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // With initialize set to true, Platform's static initializer runs now, while the
            // property reads "Dalvik". A class already initialized is never initialized again, so
            // this has to run before the first Retrofit.
            Class.forName("retrofit2.Platform", true, TestServers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Retrofit missing from the test classpath is a setup error, so it is not skipped.
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The app's own server settings, saved on the device before the application is created (by TestCApplication):
     * the business SDK's custom server (PreferenceStore, prefs bbase_preferences), lamech's test server flag (the same
     * prefs) and veeu's TEST_SERVER (prefs feeds_preference), all at the replacement servers; and the device's
     * ANDROID_ID, which a phone always has (the activation names the device by it) and Robolectric's device has not.
     */
    static void saveServerSettings(Context device) {
        // commit rather than apply writes synchronously, so the values are stored before
        // CApplication.onCreate reads them.
        device.getSharedPreferences("bbase_preferences", Context.MODE_PRIVATE).edit()
                .putString(AppUtils.KEY_CUSTOM_SERVER, LocalServers.address())
                .putBoolean("bbase_lamech_test_server", true)
                .commit();
        device.getSharedPreferences("feeds_preference", Context.MODE_PRIVATE).edit()
                .putString("TEST_SERVER", LocalServers.address())
                .commit();
        ContentResolver resolver = device.getContentResolver();
        // It is set only when empty, so an ANDROID_ID the device already has is kept.
        if (TextUtils.isEmpty(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID))) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5a0c7e11d0e1f2a3");
        }
    }

    /**
     * Call from @Before (the application exists then): waits up to 10 s for the device to be activated at the
     * replacement servers (the SDK's own activation, sent at the app's start). Answers "127.0.0.1:port".
     */
    public static String pointAppAtLocalServers() {
        // After 10 s the address is returned whether or not the device was activated. The caller
        // gets no timeout signal.
        long end = System.currentTimeMillis() + 10_000;
        while (!ActivationHelper.isActivated(bbase.app()) && System.currentTimeMillis() < end) {
            // Drives the tasks posted to the main looper, which the test thread has to run itself.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Gives the servers' threads time to answer between polls: 10 000 ms / 20 ms is at
            // most about 500 polls.
            sleep();
        }
        return LocalServers.address();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. Later sleeps then throw at once, so the loop polls
            // without pausing until activation or the deadline.
            Thread.currentThread().interrupt();
        }
    }
}
