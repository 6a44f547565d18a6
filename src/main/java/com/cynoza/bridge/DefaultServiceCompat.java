/*
 * Delivers intents to a CompatService by starting it with the given intent, which reaches the
 * service through onStartCommand. SecurityException and IllegalStateException from startService
 * are caught and only printed, so the caller sees no error.
 */
package com.cynoza.bridge;

import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DefaultServiceCompat extends ServiceCompat {
    @Override
    public void startService(Context context, Class<? extends CompatService> clazz) {
        Intent intent = new Intent(context, clazz);
        startServiceSafely(context, intent);
    }

    @Override
    public void sendIntent(Context context, Intent intent) {
        startServiceSafely(context, intent);
    }

    private void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
