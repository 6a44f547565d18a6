/*
 * Moves update requests onto a HandlerThread, started once in a static block and shared by every
 * instance, and from there into PushScheduler's UpdateHandler. Code 1 here becomes UpdateHandler's
 * normal pull and code 2 its forced pull. Third-party JSON skips this thread and is posted
 * straight to UpdateHandler with code 4.
 */
package com.daltedex.lamech.push.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.log.TLog;

class DataUpdateHandler {
    private static final String logTag = DataUpdateHandler.class.getSimpleName();
    private static HandlerThread handlerThread = new HandlerThread(logTag);

    static {
        handlerThread.start();
    }

    private Handler handler = new Handler(handlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TLog.i(logTag, "handleMessage: msg:" + msg);
            if (msg.what == 1) {
                runDataUpdate();
            } else if (msg.what == 2) {
                forceRunDataUpdate();
            }

            super.handleMessage(msg);
        }
    };

    private void runDataUpdate() {
        TLog.i(logTag, "runDataUpdate");
        PushScheduler.getInstance().requestDataUpdate();
    }

    private void forceRunDataUpdate() {
        TLog.i(logTag, "forceRunDataUpdate");
        PushScheduler.getInstance().requestForceDataUpdate();
    }

    void requestUpdate() {
        // Returns at once; the interval check and the network pull happen later on UpdateHandler's
        // thread.
        handler.sendEmptyMessage(1);
    }

    void processThirdPartyData(String jsonArraySource) {
        TLog.i(logTag, "processThirdPartyData: jsonArraySource:" + jsonArraySource);
        Message message = new Message();
        message.obj = jsonArraySource;
        // 4 matches UpdateHandler.WHAT_UPDATE_FROM_THIRD_PARTY, which parses obj as a JSON array
        // of events.
        message.what = 4;

        String id = LamechCommon.getConfigProvider().getUserId();
        // Both branches post the same message; the user id only changes what is logged.
        if (TextUtils.isEmpty(id)) {
            TLog.i(logTag, "processThirdPartyData: userid is empty");
            PushScheduler.getInstance().getHandler().sendMessage(message);
        } else {
            TLog.i(logTag, "processThirdPartyData: userid:" + id);
            PushScheduler.getInstance().getHandler().sendMessage(message);
        }
    }

    static String getTag() {
        return logTag;
    }
}
