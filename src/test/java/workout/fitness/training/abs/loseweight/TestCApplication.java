package workout.fitness.training.abs.loseweight;

import android.content.Context;

/**
 * The application Robolectric creates for the tests and the start in place of the manifest's CApplication (a class
 * "Test" + its name in its package): CApplication itself, on a device whose server settings were saved before this
 * start, as on a phone where they were set earlier (TestServers.saveServerSettings); they are in place before
 * CApplication.onCreate, so every part of the app and its SDKs that reads them while starting reaches the replacement
 * servers the plugin TestServers has started.
 */
public class TestCApplication extends CApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // Saved right after super, once the base context exists, and before CApplication.onCreate
        // or any SDK it starts reads them.
        super.attachBaseContext(base);
        TestServers.saveServerSettings(base);
    }
}
