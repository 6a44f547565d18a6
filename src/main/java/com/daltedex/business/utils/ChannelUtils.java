/*
 * Returns the id of the SDK's notification channel, first creating that channel from Android O on
 * when the notification manager lacks it, so callers can post on the id straight away.
 */
package com.daltedex.business.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

/**
 * The notification channel the SDK posts its notifications on (created on first use from Android O on).
 */
public class ChannelUtils {
    private static final String CHANNEL_ID = "bbase_notification";

    public static String getChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) bbase.app().getSystemService(Context.NOTIFICATION_SERVICE);
            // The lookup lets later calls skip creation; the channel's visible name comes from the
            // app's string resource.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        bbase.app().getString(R.string.bbase_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return CHANNEL_ID;
    }

    public static String getNotificationChannelId() {
        return getChannelId();
    }
}
