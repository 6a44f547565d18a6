package workout.fitness.training.abs.loseweight;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.VeeuApiService;

import org.robolectric.Shadows;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServers;

/**
 * The replacement servers of stubs/server for tests: started once per JVM, with fresh data for each caller,
 * and the app's own server settings pointed at them (as the debug screen would set them).
 * <p>
 * Robolectric calls it before it creates each test's application (a plugin named in
 * src/test/resources/META-INF/services): the servers and their trust store exist before any client of the app
 * is built, so every TLS client of the app trusts them, whatever test ran first.
 */
public final class TestServers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        FreshProcess.reset();
        LocalServers.start(0);
        androidRetrofit();
    }

    /*
     * Retrofit hands its callbacks to the main thread only on Android (it looks for the "Dalvik" VM, once, when the
     * first Retrofit is built); under Robolectric the VM is a JVM and the callbacks would come on OkHttp's threads.
     * Done before the first test's application, when Build and the main looper are there, before any Retrofit is built.
     */
    private static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestServers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Call from @Before (the application exists then): fresh data, every client aimed at this machine, and the
     * device activated there (the SDK's own activation, as at the app's start), waiting up to 10 s for its token.
     * Answers "127.0.0.1:port".
     */
    public static String pointAppAtLocalServers() {
        LocalServers.start(0);
        LocalServers.reset();
        String host = LocalServers.address();
        PreferenceStore.getInstance().putString(AppUtils.KEY_CUSTOM_SERVER, host);
        FeedsPreferences.getInstance().putString("TEST_SERVER", host);
        bbase.lamech().setTestServerEnabled(true);
        VeeuApiService.buildApiService();
        ContentResolver resolver = bbase.app().getContentResolver();
        if (TextUtils.isEmpty(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID))) {
            // a phone always has one (the activation names the device by it); Robolectric's device has none
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5a0c7e11d0e1f2a3");
        }
        Activator activator = Activator.getInstance(bbase.app());
        if (TextUtils.isEmpty(ActivationHelper.getToken(bbase.app())) && activator.isActivating()) {
            // the activation the app sent at its start, before it was pointed here, holds the next one back until the
            // SDK's thread releases it 3 s later; Robolectric drops that thread's pending messages between tests
            ((Runnable) ReflectionHelpers.getField(activator, "resetActivatingTask")).run();
        }
        long end = System.currentTimeMillis() + 10_000;
        while (!ActivationHelper.isActivated(bbase.app()) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return host;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
