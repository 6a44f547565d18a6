/*
 * Stores per-push counters, timestamps, flags and user ids in a private SharedPreferences file,
 * keyed by push id plus a short field name. Reads work from any thread once init has supplied the
 * preferences. Both write methods refuse to run unless they are called on the single
 * historyExecutor thread, so callers wrap writes in tasks on that executor and all writes are
 * serialized.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.common.provider.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class EventStatusStore {
    private static EventStatusStore instance;

    /**
     * Null until init runs. Every getter and writer dereferences it, so init must be called before
     * any other method.
     */
    private SharedPreferences prefs;

    /**
     * One thread runs every write, which keeps commits in submission order and gives putValue and
     * putValues the thread name they check for.
     */
    static final ExecutorService historyExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("lamech-history"));

    /**
     * Field suffixes that buildKey appends to a push id to form the stored key.
     */
    static String KEY_ALREADY_PROM_TIMES = "apt";
    static String KEY_LAST_PRESENT_TS = "lpt";
    static String KEY_FIRST_OPEN_TIME = "fot";
    static String KEY_LAST_CLICK_TIME = "lct";
    static String KEY_IS_SHOWN = "is_shown";
    static String KEY_IS_CLICKED = "is_clicked";
    static String KEY_IS_CLEAR = "is_clear";
    static String KEY_CLEAR_TYPE = "clear_type";
    static String KEY_FILE_PATH = "file_path";
    static String KEY_IMAGE_PATH = "image_path";
    static String KEY_IMAGE_URL = "image_url";
    static String KEY_BIGPICTURE_PATH = "bigpicture_path";
    static String KEY_BIGPICTURE_URL = "bigpicture_url";
    static String KEY_ALREADY_PARSE = "already_parse";
    static String KEY_ALREADY_DOWNLOAD = "already_download";
    static String KEY_MESSAGE_DST_USER = "message_dst_user";


    /**
     * The second null check inside the lock keeps two racing callers from building two instances.
     */
    static EventStatusStore getInstance() {
        if (instance == null) {
            synchronized (EventStatusStore.class) {
                if (instance == null)
                    instance = new EventStatusStore();
            }
        }
        return instance;
    }

    private EventStatusStore() {

    }

    /**
     * Only the first call opens the file; later calls, even with another context, keep the
     * existing preferences.
     */
    void init(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences("lamech_event_status", Context.MODE_PRIVATE);
    }

    /**
     * For push id "p7" and field "apt" the stored key is "p7_apt".
     */
    private String buildKey(String pushId, String key) {
        return pushId + "_" + key;
    }

    /**
     * Missing entries read as 0 here and in getInt, and as null in getString, so a push with no
     * stored entries reads as never shown.
     */
    long getLong(String pushId, String key) {
        String entirekey = buildKey(pushId, key);
        return prefs.getLong(entirekey, 0);
    }

    int getInt(String pushId, String key) {
        String entirekey = buildKey(pushId, key);
        return prefs.getInt(entirekey, 0);
    }

    String getString(String pushId, String key) {
        String entirekey = buildKey(pushId, key);
        return prefs.getString(entirekey, null);
    }

    boolean putValue(String pushId, String key, Object value) {
        String poolName = Thread.currentThread().getName();
        // A call from any thread whose name lacks the executor prefix is logged and rejected with
        // false, and nothing is written.
        if (poolName == null || !poolName.startsWith("lamech-history")) {
            TLog.w("Lamech", "Illegal pool name: " + poolName);
            return false;
        }
        String entireKey = buildKey(pushId, key);
        boolean success = false;
        // Only Integer, Boolean, Float, Long and String are stored. Any other type, or null,
        // leaves success false and writes nothing.
        if (value instanceof Integer) {
            success = prefs.edit().putInt(entireKey, (Integer)value).commit();
        } else if (value instanceof Boolean) {
            success = prefs.edit().putBoolean(entireKey, (Boolean)value).commit();
        } else if (value instanceof Float) {
            success = prefs.edit().putFloat(entireKey, (Float)value).commit();
        } else if (value instanceof Long) {
            success = prefs.edit().putLong(entireKey, (Long)value).commit();
        } else if (value instanceof String) {
            success = prefs.edit().putString(entireKey, (String)value).commit();
        }

        return success;
    }

    /**
     * All pairs go through one editor, so the whole batch lands in a single commit or not at all.
     */
    boolean putValues(String pushId, String[] key, Object[] value) {
        String poolName = Thread.currentThread().getName();
        if (poolName == null || !poolName.startsWith("lamech-history")) {
            TLog.w("Lamech", "Illegal pool name: " + poolName);
            return false;
        }

        // Missing arrays or unequal lengths reject the batch before any edit is made.
        if (key == null || value == null || key.length != value.length) {
            return false;
        }

        boolean success = false;
        int len = key.length;
        SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < len; ++i) {
            String entryKey = buildKey(pushId, key[i]);
            Object object = value[i];
            // Values of any other type are skipped without failing the batch.
            if (object instanceof Integer) {
                editor.putInt(entryKey, (Integer)object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(entryKey, (Boolean)object);
            } else if (object instanceof Float) {
                editor.putFloat(entryKey, (Float)object);
            } else if (object instanceof Long) {
                editor.putLong(entryKey, (Long)object);
            } else if (object instanceof String) {
                editor.putString(entryKey, (String)object);
            }
        }

        // The result reflects only the commit, so an empty batch, or one made only of skipped
        // values, can still return true.
        success = editor.commit();

        return success;
    }


    /**
     * Queues the removal on historyExecutor and returns at once. Fields such as first open time,
     * the clear flags and the file paths stay.
     */
    void clearEventStatus(final String pushId) {
        historyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(buildKey(pushId, KEY_ALREADY_PROM_TIMES));
                editor.remove(buildKey(pushId, KEY_LAST_PRESENT_TS));
                editor.remove(buildKey(pushId, KEY_LAST_CLICK_TIME));
                editor.remove(buildKey(pushId, KEY_IS_SHOWN));
                editor.remove(buildKey(pushId, KEY_IS_CLICKED));
                editor.remove(buildKey(pushId, KEY_MESSAGE_DST_USER));
                editor.commit();
            }
        });
    }
}
