package com.daltedex.tark.serverlocating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the detected region id under one key in the private "cross_settings" preferences file.
 */
public class RegionStorage {
    public static void saveRegion(Context context, int region) {
        // commit() writes synchronously, so the value is stored when this returns.
        getPreferences(context).edit().putInt("activate_server_region", region).commit();
    }

    public static int loadRegion(Context context, int defValue) {
        return getPreferences(context).getInt("activate_server_region", defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("cross_settings", Context.MODE_PRIVATE);
    }
}
