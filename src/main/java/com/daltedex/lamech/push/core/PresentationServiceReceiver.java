package com.daltedex.lamech.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.lamech.common.log.TLog;

/**
 * At good moments (network back, device unlocked, idle mode change, the hourly update alarm
 * com.daltedex.lamech.noah.action.UPDATE_CONFIG) makes the service pull pushes and the app present those due.
 */
public class PresentationServiceReceiver extends BroadcastReceiver {
    private static final String TAG = PresentationServiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.i(TAG, "onReceive: " + (intent != null ? intent.getAction() : null));
        Intent service = new Intent(context, PresentationService.class);
        service.setAction(PresentationService.ACTION_TRIGGER_UPDATE);
        // Only the update alarm forces a pull; other broadcasts let the interval check decide.
        service.putExtra(PresentationService.EXTRA_ALARM,
                intent != null && "com.daltedex.lamech.noah.action.UPDATE_CONFIG".equals(intent.getAction()));
        // startService can throw, e.g. when background starts are not allowed; the sync below
        // still runs.
        try {
            context.startService(service);
        } catch (RuntimeException e) {
            TLog.w(TAG, "could not start the presentation service: " + e);
        }
        new PushScheduler.SyncTask().executeOnExecutor(PushScheduler.executor);
    }
}
