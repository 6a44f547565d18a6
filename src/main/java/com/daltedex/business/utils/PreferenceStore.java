/*
 * Holds one process-wide instance over a named preference group, built from the first context
 * supplied, with typed getters and setters plus a generic get and put that pick the storage type
 * from the value's class. Writes go through apply(), so they are queued instead of waiting for the
 * disk. SettingId overloads use the setting's base key and the default it resolves with the stored
 * context.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.tark.preferences.PreferenceFactory;

/**
 * The SDK's settings, in the multi-process preferences (the polling service reads them from its own process).
 */
public class PreferenceStore {
    private static final String GROUP = "bbase_preferences";
    private static PreferenceStore instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // Keeping the application context stops the singleton from holding an activity; a context
        // without one is used as given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = PreferenceFactory.getPreferences(this.context, GROUP);
    }

    /**
     * Supplies bbase.app() as the context, which matters only if this is the first call.
     */
    public static PreferenceStore getInstance() {
        return getInstance(bbase.app());
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // Only the first caller's context is used; from, with and later calls return the same
        // store whatever context they pass.
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public static PreferenceStore from(Context context) {
        return getInstance(context);
    }

    public static PreferenceStore with(Context context) {
        return getInstance(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A flag kept per item of a group, e.g. per reported event.
     */
    public boolean getBoolean(String key, String item, boolean defValue) {
        // The stored key joins both with an underscore, e.g. key "reported" and item "open" read
        // "reported_open".
        return getBoolean(key + "_" + item, defValue);
    }

    public void putBoolean(String key, String item, boolean value) {
        putBoolean(key + "_" + item, value);
    }

    /**
     * Reads a value of the type of its default.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value;
        // The default's class picks the reader; a null default takes the string branch, so
        // get(key, null) reads a string.
        if (defValue instanceof Long) {
            value = getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            value = getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            value = preferences.getFloat(key, (Float) defValue);
        } else {
            // Defaults must be Long, Integer, Boolean, Float, String or null; any other type
            // throws ClassCastException at this cast.
            value = getString(key, (String) defValue);
        }
        return (T) value;
    }

    /**
     * Writes a value by its type; null removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            // After removal a later get returns the caller's default.
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects are stored as their String.valueOf text, e.g. a Double 1.5 as "1.5",
            // and read back only as strings.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public String getString(SettingId id) {
        // Assumes the setting's default is a String; any other type throws ClassCastException
        // here.
        return get(id.getBaseKey(), (String) id.getDefaultValue(context));
    }

    public int getInt(SettingId id) {
        // The setting's default must be a non-null Integer: a null default takes get's string
        // branch, and unboxing that result fails.
        return get(id.getBaseKey(), (Integer) id.getDefaultValue(context));
    }

    public void put(SettingId id, Object value) {
        put(id.getBaseKey(), value);
    }

    public void putString(SettingId id, String value) {
        put(id, value);
    }
}
