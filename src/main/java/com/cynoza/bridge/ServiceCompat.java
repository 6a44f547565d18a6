package com.cynoza.bridge;

import android.content.Context;
import android.content.Intent;

import com.cynoza.bridge.service.CompatUtils;

/**
 * Starts a {@link CompatService}: by binding it from Android O on (where a background app may not start
 * services), by startService before.
 */
public abstract class ServiceCompat {

    private static ServiceCompat instance;

    public static synchronized ServiceCompat getInstance() {
        if (instance == null) {
            instance = CompatUtils.isApi26OrLater() ? new Api26ServiceCompat() : new DefaultServiceCompat();
        }
        return instance;
    }

    public abstract void startService(Context context, Class<? extends CompatService> clazz);

    public abstract void sendIntent(Context context, Intent intent);
}
