/*
 * Pre-API 26 starter that uses plain startService and stopService. Each intent reaches the service
 * through onStartCommand and then onGetIntent, with no binding or broadcast.
 */
package com.cynoza.bridge.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DefaultBroadcastCompat implements CompatStarter {


    @Override
    public void startService(Context context, Class<? extends BroadcastCompatService> clazz) {
        Intent intent = new Intent(context, clazz);
        startServiceSafely(context, intent);
    }

    @Override
    public void sendIntent(Context context, Class<? extends BroadcastCompatService> clazz, Intent intent) {
        ComponentName component = intent.getComponent();
        // The intent must name exactly the given service class; otherwise it is logged and not
        // sent.
        if (component != null && clazz.getName().equals(component.getClassName())) {
            startServiceSafely(context, intent);
        } else {
            Log.i("vz-DefaultCompatV2", "sendIntentToCompatService failed: " + component + ", " + clazz);
        }
    }

    @Override
    public void stopService(Context context, Class<? extends BroadcastCompatService> clazz) {
        // A SecurityException from stopService is printed and swallowed, so stopping never throws
        // to the caller.
        try {
            context.stopService(new Intent(context, clazz));
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Both exceptions are printed and swallowed, so a refused start leaves the intent undelivered
     * with no signal to the caller.
     */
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
