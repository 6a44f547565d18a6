/*
 * Caches one SharedPreferences wrapper per file name and exposes int and boolean reads and writes.
 * A write can be forced to commit synchronously or applied in the background. Instances come from
 * the application context held by Tracer, so Tracer.init must have run before the first lookup of
 * any name.
 */
package com.daltedex.matrix.tracer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.SimpleArrayMap;

import com.daltedex.matrix.tracer.Tracer;

@SuppressLint("ApplySharedPref")
public final class Prefs {

    private SharedPreferences prefs = null;
    private static final SimpleArrayMap<String, Prefs> cache = new SimpleArrayMap<>();

    public static Prefs getDefault() {
        return getNamed("", Context.MODE_PRIVATE);
    }

    public static Prefs getNamed(String name) {
        return getNamed(name, Context.MODE_PRIVATE);
    }

    public static Prefs getNamed(final String name, int mode) {
        String nameIt = name;

        // Null, empty and whitespace-only names all map to the same default file.
        if (isBlank(name)) {
            nameIt = "TracerUtils";
        }

        // The mode only matters on the first lookup of a name; later calls return the cached
        // wrapper whatever mode they pass.
        Prefs target = cache.get(nameIt);
        if (target == null) {
            target = new Prefs(nameIt, mode);
            cache.put(nameIt, target);
        }

        return target;
    }

    private Prefs(String name, int mode) {
        prefs = Tracer.getInstance().getAppContext().getSharedPreferences(name, mode);
    }

    public void putInt(String key, int value, boolean force) {
        // commit blocks until the write finishes; apply returns at once and writes asynchronously.
        if (force) {
            prefs.edit().putInt(key, value).commit();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // Not forced, so the write is applied asynchronously.
        putBoolean(key, value, false);
    }


    public void putBoolean(String key, boolean value, boolean force) {
        if (force) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private static boolean isBlank(String name) {
        if (name == null)
            return true;
        int size = name.length();
        for (int i = 0; i < size; ++i) {
            if (!Character.isWhitespace(name.charAt(i)))
                return false;
        }
        return true;
    }
}
