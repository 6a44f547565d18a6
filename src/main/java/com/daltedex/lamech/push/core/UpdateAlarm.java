/*
 * Arms a repeating wall-clock alarm that broadcasts this package's UPDATE_CONFIG action every
 * hour, at most once per process, and offers a date parser that never returns null.
 */
package com.daltedex.lamech.push.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daltedex.lamech.common.log.TLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class UpdateAlarm {
    private static boolean started = false;
    private static final long updateInterval = TimeUnit.HOURS.toMillis(1);

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone; null or malformed input yields the
     * epoch, Date(0).
     */
    static Date parseDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (Exception e) {
            //parse failed
        }
        if (date == null) {
            date = new Date(0);
        }
        return date;
    }

    static void setUpdateAlarm(Context context, String tag) {
        TLog.i(tag, "setUpdateAlarm, isStarted:" + started);
        if (!started) {
            AlarmManager m = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            if (m != null) {
                try {
                    // The first broadcast comes about 10 seconds from now, then one every hour.
                    // RTC alarms do not wake a sleeping device.
                    m.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10000,
                            updateInterval, createPendingIntent(context));
                } catch (Exception ex) {
                    // alarm could not be set, leave it unstarted
                    return;
                }
            }
            // Also reached when no AlarmManager exists, so later calls do not try again; only an
            // exception from setRepeating leaves started false for a retry.
            started = true;
        }
    }

    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent("com.daltedex.lamech.noah.action.UPDATE_CONFIG");
        intent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each call, so
        // arming again replaces the alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
