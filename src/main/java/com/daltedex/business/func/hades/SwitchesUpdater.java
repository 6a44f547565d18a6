/*
 * Drives switch refreshes on a dedicated handler thread with two message kinds. Message 1 forces a
 * switches update after 15 seconds and drives a bounded retry while the switch referrer is
 * missing. Message 2 runs a full Hades manager update after 30 seconds. start() must run first
 * because it creates the handler, and scheduleUpdate and cancelUpdate do nothing before then.
 */
package com.daltedex.business.func.hades;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.Activator;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SwitchesUpdater {

    /**
     * Set while a referrer retry is queued; cleared when the handler runs it.
     */
    private static boolean referrerRetryPending = false;
    /**
     * Starts at 1 and grows by one per handled retry; referrer retries stop once it passes 8.
     */
    private static int retryCount = 1;
    private static boolean switchesEnabled = false;
    private static Handler updateHandler;

    static void start() {
        initThread();
        // Listener registration and the first update are posted, so they run on the handler
        // thread.
        updateHandler.post(() -> {
            HadesSdk.switchManager.addSwitchReferrerListener(SwitchesUpdater::onReferrerChanged);
            // A new activation token restarts the retry cycle: queued retries are dropped, the
            // count resets and one retry is queued.
            Activator.getInstance(bbase.getContext()).addListener(token -> {
                updateHandler.removeMessages(1);
                retryCount = 1;
                scheduleRetry();
            });

            scheduleUpdate();
        });
    }

    private static void initThread() {
        HandlerThread handlerThread = new HandlerThread("switches-updater");
        handlerThread.start();

        updateHandler = new SwitchesHandler(handlerThread.getLooper());
    }

    private static void scheduleRetry() {
        Message requestMsg = updateHandler.obtainMessage(1);
        updateHandler.sendMessageDelayed(requestMsg, 15 * 1000);
    }

    private static void onReferrerChanged(String oldReferrer, String newReferrer) {
        bbase.logWithTag("HadesSwitchesUpdater", "checkUpdate: oldReferrer: " + oldReferrer + " " + newReferrer);

        if (!referrerRetryPending) {
            // report the referrer unless a retry is pending
            Map<String, Object> arg = new HashMap<>();
            arg.put("switch_referrer", newReferrer);
            // Reported as the number of retries already run, e.g. 0 before the first handled
            // retry.
            arg.put("retryCount", retryCount-1);
            bbase.usage().record("/B/SWITCH_REFERRER_INFO", arg);
        }

        // A real referrer ends retrying; the literal string "null" counts as missing.
        if (newReferrer != null && !TextUtils.equals(newReferrer, "null")) {
            updateHandler.removeMessages(1);
        } else if (!referrerRetryPending && retryCount <= 8) {
            // Only one retry is queued at a time. Trace: while the count is 1 through 8 a retry is
            // allowed, and each handled retry adds 1. After 8 retries the count is 9, so further
            // misses cancel instead.
            referrerRetryPending = true;

            // trigger another switches update
            scheduleRetry();
        } else if (retryCount > 8) {  // max retry is 8 times for 2 mins
            updateHandler.removeMessages(1);;
        }
    }

    /**
     * 这个method用来安排三十秒后的更新
     */
    public static void scheduleUpdate() {
        if (updateHandler != null) {
            Message requestMsg = updateHandler.obtainMessage(2);
            updateHandler.sendMessageDelayed(requestMsg, 30 * 1000);
        }
    }

    /**
     * 这个method用来取消三十秒后到来的更新。
     */
    public static void cancelUpdate() {
        if (updateHandler != null) {
            updateHandler.removeMessages(2);
        }
    }

    public static boolean getSwitchesEnabled() {
        return SwitchesUpdater.switchesEnabled;
    }

    public static void setSwitchesEnabled(boolean enabled) {
        SwitchesUpdater.switchesEnabled = enabled;
    }

    static class SwitchesHandler extends Handler {
        SwitchesHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                referrerRetryPending = false;
                retryCount++;

                if (bbase.getHadesManager().getSwitchesProvider() != null) {
                    bbase.getHadesManager().getSwitchesProvider().forceUpdateSwitches();
                }
            } else if (msg.what == 2) {
                bbase.getHadesManager().update();
            }
        }
    }
}
