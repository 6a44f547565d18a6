/*
 * Turns broadcasts into service intents: each concrete subclass listens, while it is alive, for an
 * action ending in its own class name, unwraps the nested "service_intent" extra and hands it to
 * onGetIntent.
 */
package com.cynoza.bridge.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cynoza.bridge.CompatAction;
import com.cynoza.bridge.service.CompatServiceBase;
import com.cynoza.bridge.service.CompatUtils;

public abstract class BroadcastCompatService extends CompatServiceBase {

    private final BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CompatUtils.logInfo("Service.onReceive1 " + cls);
            Intent serviceIn = intent.getParcelableExtra("service_intent");
            CompatUtils.logInfo("Service.onReceive2 " + serviceIn + cls);
            if (serviceIn == null) {
                CompatUtils.logError("error serviceIn is null + " + serviceIn);
            } else {
                // Without this loader, extras holding this app's own Parcelable classes could fail
                // to unparcel when onGetIntent reads them.
                serviceIn.setExtrasClassLoader(getClassLoader());
                onGetIntent(serviceIn);
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        // Suffixing the class name gives every subclass its own action, so a broadcast reaches
        // only the service it names.
        filter.addAction(CompatAction.getAction(this) + "/" + getClass().getName());
        // API 33+ marks the receiver not exported; older versions instead require senders to hold
        // the package-scoped permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(intentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(intentReceiver, filter, getPackageName() + ".permission.COMPAT_BROADCAST", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; skipping it leaks the receiver.
        unregisterReceiver(intentReceiver);
    }

}
