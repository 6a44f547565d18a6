/*
 * Lazily created singleton over the private SharedPreferences file "veeu_usage_setting". It stores
 * values under prefixed keys: "last_" for getLast/setLast, "last_time_" for
 * getLastTime/setLastTime, and "has_" for the count, total, value and string accessors. Count,
 * total and value share the "has_" prefix, so for one tag they read and write the same key. For
 * example, setStoredTotal("x", 5) makes getStoredCount("x") return 5. Missing long keys read as 0.
 */
package com.daltedex.veeu.usage;

import android.content.Context;
import android.content.SharedPreferences;

class UsagePreferences {
    private static volatile UsagePreferences instance;
    private SharedPreferences prefs;

    /**
     * Double-checked locking on the volatile field creates a single instance. The first call needs
     * UsageManager.assist to already provide a context.
     */
    static UsagePreferences getInstance() {
        if (instance == null) {
            synchronized (UsagePreferences.class) {
                if (instance == null) {
                    instance = new UsagePreferences(UsageManager.assist.getContext());
                }
            }
        }
        return instance;
    }

    private UsagePreferences(Context context) {
        prefs = context.getSharedPreferences("veeu_usage_setting", Context.MODE_PRIVATE);
    }

    long getLast(final String tag) {
        String last = lastKey(tag);
        return prefs.getLong(last, 0);
    }

    void setLast(final String tag, final long v) {
        String last = lastKey(tag);
        // commit writes synchronously before returning, and its success result is ignored. The
        // other setters work the same way.
        prefs.edit().putLong(last, v).commit();
    }

    private String lastKey(final String tag) {
        return "last_" + tag;
    }

    long getLastTime(final String tag) {
        String lastTime = lastTimeKey(tag);
        return prefs.getLong(lastTime, 0);
    }

    void setLastTime(final String tag, final long v) {
        String lastTime = lastTimeKey(tag);
        prefs.edit().putLong(lastTime, v).commit();
    }

    private String lastTimeKey(final String tag) {
        return "last_time_" + tag;
    }

    long getStoredCount(final String tag) {
        String hasKey = hasKey(tag);
        return prefs.getLong(hasKey, 0);
    }

    void setStoredCount(final String tag, final long v) {
        String hasKey = hasKey(tag);
        prefs.edit().putLong(hasKey, v).commit();
    }

    long getStoredTotal(final String tag) {
        String hasKey = hasKey(tag);
        return prefs.getLong(hasKey, 0);
    }

    void setStoredTotal(final String tag, final long v) {
        String hasKey = hasKey(tag);
        prefs.edit().putLong(hasKey, v).commit();
    }

    long getStoredValue(final String tag) {
        String hasKey = hasKey(tag);
        return prefs.getLong(hasKey, 0);
    }

    void setStoredValue(final String tag, final long v) {
        String hasKey = hasKey(tag);
        prefs.edit().putLong(hasKey, v).commit();
    }

    String getStoredString(final String tag) {
        String hasKey = hasKey(tag);
        // A missing key gives "". A "has_" key written by a long setter makes
        // SharedPreferences.getString throw ClassCastException.
        return prefs.getString(hasKey, "");
    }

    private String hasKey(final String tag) {
        return "has_" + tag;
    }
}
