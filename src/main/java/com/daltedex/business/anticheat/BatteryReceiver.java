/*
 * Keeps the last battery level in a static field: the receiver overwrites it on each broadcast,
 * and getBatteryLevel fills it from the sticky battery broadcast while it is still unset.
 */
package com.daltedex.business.anticheat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltedex.business.bbase;

class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A broadcast without the level extra stores 0.
        BatteryLevel.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    static class BatteryLevel {
        static int level = -1;

        static int getBatteryLevel() {
            // -1 means no level has been seen yet. Passing a null receiver returns the current
            // sticky ACTION_BATTERY_CHANGED intent without registering anything.
            if (level == -1) {
                Intent batteryStatus = bbase.context().getApplicationContext().registerReceiver(null, new IntentFilter
                        (Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus != null) {
                    level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                }
            }
            return level;
        }
    }
}
