/*
 * Keeps the millisecond time of the last config pull in a private SharedPreferences file. Reads
 * are direct, and writes are queued on one named thread so they commit one at a time in call
 * order.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.lamech.common.provider.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ConfigTimestampStore {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("lamech_sp_1"));
    /**
     * Resolved when the singleton is constructed, so PushScheduler must already hold a context
     * from its initialize call; before that, getContext returns null.
     */
    private SharedPreferences preferences =
            PushScheduler.getInstance().getContext().getSharedPreferences(
                    "lamech_data_setting",
                    Context.MODE_PRIVATE);

    private static volatile ConfigTimestampStore instance;

    static ConfigTimestampStore getInstance() {
        if (instance == null) {
            synchronized (ConfigTimestampStore.class) {
                if (instance == null) {
                    instance = new ConfigTimestampStore();
                }
            }
        }
        return instance;
    }

    private ConfigTimestampStore() {
    }

    long getLastUpdateTs() {
        // Returns 0 when nothing was saved yet, which UpdateHandler's canUpdate treats as long
        // ago.
        return preferences.getLong("last_config_update_ts", 0);
    }

    void saveLastUpdateTs(final long ts) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs later on the executor thread, so a read right after saveLastUpdateTs may
                // still see the previous value.
                preferences.edit().putLong("last_config_update_ts", ts).commit();
            }
        });
    }
}
