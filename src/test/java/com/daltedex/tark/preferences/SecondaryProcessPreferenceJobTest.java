/*
 * Writes one value of each preference type through ContentSharedPreferences, as a process other
 * than the main one would. It checks that they read back both through it and through the
 * application's own SharedPreferences of the same name. Writes on either side, including a
 * removal, are then seen on the other.
 */
package com.daltedex.tark.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A preference written from a secondary process (ContentSharedPreferences, through the PreferenceProvider the
 * manifest registers) lands in the main process's preferences and reads back alike in both.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryProcessPreferenceJobTest {

    @Test
    public void preferencesWrittenInTheDaemonProcessAreReadBackThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences daemon = new ContentSharedPreferences(app, "daemon_job_test");
        SharedPreferences main = app.getSharedPreferences("daemon_job_test", Context.MODE_PRIVATE);

        // commit stores every value before returning, so the reads that follow see them all.
        daemon.edit().putString("last_poll", "2024-05-01").putInt("poll_count", 3).putLong("poll_time", 1714550400000L)
                .putBoolean("polling", true).putFloat("ratio", 0.5f)
                .putStringSet("topics", new HashSet<>(Arrays.asList("daily", "recall"))).commit();

        assertEquals("2024-05-01", daemon.getString("last_poll", null));
        assertEquals(3, daemon.getInt("poll_count", 0));
        assertEquals(1714550400000L, daemon.getLong("poll_time", 0L));
        assertTrue(daemon.getBoolean("polling", false));
        // A zero delta works because 0.5 is exact in float and must come back unchanged.
        assertEquals(0.5f, daemon.getFloat("ratio", 0f), 0f);
        assertEquals(new HashSet<>(Arrays.asList("daily", "recall")), daemon.getStringSet("topics", null));
        // Six entries, the six keys written above, show that the preferences held nothing else.
        assertEquals(6, daemon.getAll().size());
        assertEquals("2024-05-01", main.getString("last_poll", null));
        assertEquals(3, main.getInt("poll_count", 0));

        // A write on the main side is seen through the provider on the next read.
        main.edit().putString("last_poll", "2024-05-02").commit();
        assertEquals("2024-05-02", daemon.getString("last_poll", null));

        daemon.edit().remove("poll_count").commit();
        assertFalse(daemon.contains("poll_count"));
        // Once the key is removed, the supplied default comes back instead.
        assertEquals(-1, daemon.getInt("poll_count", -1));
        assertFalse(main.contains("poll_count"));
    }
}
