package workout.fitness.training.abs.loseweight;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.VeeuApiService;

import server.LocalServers;

/**
 * The replacement servers of stubs/server for tests: started once per JVM, with fresh data for each caller,
 * and the app's own server settings pointed at them (as the debug screen would set them).
 */
public final class TestServers {
    private TestServers() {
    }

    /** Call from @BeforeClass: the servers must run before the app builds its first http client. */
    public static String start() {
        return LocalServers.start(0);
    }

    /** Call from @Before (the application exists then): fresh data, and every client aimed at this machine. */
    public static String pointAppAtLocalServers() {
        String base = LocalServers.start(0);
        LocalServers.reset();
        String host = base.substring(base.indexOf("://") + 3);
        PreferenceStore.getInstance().putString(AppUtils.KEY_CUSTOM_SERVER, host);
        FeedsPreferences.getInstance().putString("TEST_SERVER", host);
        bbase.lamech().setTestServerEnabled(true);
        VeeuApiService.buildApiService();
        return host;
    }
}
