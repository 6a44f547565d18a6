/*
 * Receives the broadcast sent when a Lamech notification is dismissed, decodes the push analysis
 * info that BBaseLamechHandler put in the intent, and reports it to LamechPush as a CLEAN status.
 */
package com.daltedex.business.func.lamech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonUtils;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BBaseLamechRecordReceiver extends BroadcastReceiver {
    private static final String TAG = "BBaseLamechRecord";
    public static final String ACTION_BBASE_LAMECH_NOTIFICATION_CLEAN = "ACTION_BBASE_LAMECH_NOTIFICATION_CLEAN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            bbase.log(TAG, "onReceive: " + intent.getAction());
            // Other actions are only logged.
            if (ACTION_BBASE_LAMECH_NOTIFICATION_CLEAN.equals(intent.getAction())) {
                PushAnalyzeInfo pushAnalyzeInfo = null;
                try {
                    pushAnalyzeInfo = JsonUtils.fromJson(intent.getStringExtra("lamech_push_analyze_info"), PushAnalyzeInfo.class);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // CLEAN is reported even when decoding failed, in which case the analysis info is
                // null.
                LamechPush.reportActStatus(ActStatus.CLEAN, null, pushAnalyzeInfo);
            }
        }
    }
}
