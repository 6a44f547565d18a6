/*
 * Receives the presentation SDK's control broadcasts and maps each known action to one call. These
 * start the work, hand the stored token from ActivationHelper to the SDK, check for a status-bar
 * or dummy toast through the PresentationNotifier singleton, or signal that a message is ready. An
 * intent with no action, or an unknown action, is ignored.
 */
package com.daltedex.business.func.noah.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.presentation.editor.PresentationSdk;

public class PresentationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        dispatchAction(context, intent);
    }

    private void dispatchAction(Context context, Intent intent) {
        // A null action would make the equals calls below throw, so it returns early.
        if (intent == null || intent.getAction() == null)
            return;

        String action = intent.getAction();
        bbase.logDebug("getAction->" + action);
        if (action.equals("com.daltedex.presentation.action.START_WORK")) {
            PresentationNotifier.getInstance(context).startWork();
        } else if (action.equals("com.daltedex.presentation.action.REFRESH_TOKEN")) {
            String token = ActivationHelper.getToken(context);
            PresentationSdk.updateToken(token);
        } else if (action.equals("com.daltedex.presentation.action.NEED_TOKEN")) {
            String token = ActivationHelper.getToken(context);
            PresentationSdk.updateToken(token);
        } else if (action.equals("com.daltedex.presentation.action.CHECK_STATUS_TOAST")) {
            PresentationNotifier.getInstance(context).checkStatusToast();
        } else if (action.equals("com.daltedex.presentation.action.CHECK_DUMMY_TOAST")) {
            PresentationNotifier.getInstance(context).checkDummyToast();
        } else if (action.equals("com.daltedex.presentation.action.MESSAGE_READY")) {
            PresentationNotifier.getInstance(context).messageReady();
        }
    }
}
