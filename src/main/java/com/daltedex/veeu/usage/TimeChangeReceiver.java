/*
 * On a time-change broadcast while usage tracking is enabled, sets the stored "correct" count to
 * 0. InternetReceiver then logs a corrected time of -1 and calibrates again on the next Wi-Fi or
 * 4G change.
 */
package com.daltedex.veeu.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimeChangeReceiver extends BroadcastReceiver {
    private final String correctKey = "correct";

    public TimeChangeReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!UsageManager.isEnabled()) {
            return;
        }

        if (UsageManager.isDebug()) {
            Log.i("Usage/Time_change", "assist:" + UsageManager.assist);
            Log.i("Usage/Time_change", "Time Change!");
        }

        UsagePreferences.getInstance().setStoredCount("correct", 0);
    }
}
