package com.daltedex.tark.preferences;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import com.daltedex.business.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;


/**
 * This passes only if PreferenceStore and the provider-backed "bbase_preferences" read one and the
 * same store.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreJobTest {
    /**
     * The main process as it starts: the SDK's settings are opened on this application (the singletons of an
     * earlier test in this JVM keep that test's application, whose preferences the provider does not serve).
     */
    @Before
    public void freshMainProcess() throws Exception {
        // Clearing the singleton makes the next getInstance open the settings on this test's
        // application.
        Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // Without clearing this cache, the factory would hand back preferences opened on an
        // earlier test's application.
        Field cache = PreferenceFactory.class.getDeclaredField("preferencesCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void theDaemonProcessSharesTheSettingsOfTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK's settings as a process other than the main one opens them: through the provider
        SharedPreferences daemon = new ContentSharedPreferences(app, "bbase_preferences");

        // Each side writes one key and reads the key the other side wrote.
        PreferenceStore.getInstance().putLong("last_time_bbase_polling_by_day", 1234L);
        daemon.edit().putInt("polling_day", 7).apply();

        assertEquals(1234L, daemon.getLong("last_time_bbase_polling_by_day", 0L));
        assertEquals(7, PreferenceStore.getInstance().getInt("polling_day", 0));
    }
}
