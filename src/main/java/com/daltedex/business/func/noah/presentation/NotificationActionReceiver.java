/*
 * Routes broadcasts from status-bar notifications to the shared PresentationNotifier. The delete
 * action, sent when the user dismisses a notification, and the click action each carry the toast
 * id as an extra, which is forwarded. Any other action, or a null intent, is ignored.
 */
package com.daltedex.business.func.noah.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationActionReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            // May be null; both notifier handlers ignore an empty id.
            String id = intent.getStringExtra("PresentationClient.EXTRA_TOAST_ID");
            if ("com.daltedex.tark.balloon.PresentationClient.ACTION_DELETE_NOTIFICATION".equals(action))
            {
                PresentationNotifier.getInstance(context).onNotificationDeleted(id);
            }
            else if ("com.daltedex.tark.balloon.PresentationClient.ACTION_CLICK_NOTIFICATION".equals(action))
            {
                PresentationNotifier.getInstance(context).onNotificationClicked(id);
            }
        }
    }
}
