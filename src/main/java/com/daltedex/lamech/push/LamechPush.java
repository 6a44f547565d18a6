package com.daltedex.lamech.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.core.PresentationServiceManager;
import com.daltedex.tark.preferences.PreferenceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's entry to lamech pushes: messages that arrive through a push channel, the channel token,
 * the status reports, and the handler that presents a push to the user.
 */
public class LamechPush {
    private static final String TAG = "LamechPush";

    public enum Trigger {
        UPDATE
    }

    /**
     * Presents pushes to the user (e.g. as notifications): the message is the parsed schema of the push.
     */
    public interface MessageHandler {
        void onShow(Context context, PushAnalyzeInfo info, Object message);
    }

    /**
     * Volatile so a handler set on one thread is seen by show on another; show reads it once into
     * a local.
     */
    private static volatile MessageHandler messageHandler;

    public static void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public static boolean hasMessageHandler() {
        return messageHandler != null;
    }

    /**
     * Read and written only inside the synchronized start, so startWork runs at most once per
     * process.
     */
    private static boolean started;

    /**
     * Hands the messages of a push (a JSON array of LamechEvent) to the presentation service.
     */
    public static void handleMessage(String messages) {
        TLog.i(TAG, "handleMessage: " + messages);
        // Null or empty input is dropped without starting the presentation work.
        if (!TextUtils.isEmpty(messages)) {
            // start is idempotent, so calling it on every push costs only the lock.
            start();
            PresentationServiceManager.getInstance().processThirdPartyData(messages);
        }
    }

    /**
     * Starts the presentation work once per process: binds the presentation service (which then pulls the
     * pushes of the server hourly) and hands it the messages waiting for it.
     */
    public static synchronized void start() {
        if (!started) {
            started = true;
            PresentationServiceManager.getInstance().startWork();
        }
    }

    /**
     * Presents a push through the message handler.
     *
     * @return whether a handler presented it
     */
    public static boolean show(PushAnalyzeInfo info, Object message) {
        MessageHandler handler = messageHandler;
        Context context = LamechCommon.getContext();
        // Without a handler or an app context the push is not shown and the caller sees false.
        if (handler == null || context == null) {
            return false;
        }
        handler.onShow(context, info, message);
        return true;
    }

    /**
     * Keeps the push token of the channel; the next pull of messages tells it to the server.
     */
    public static void updateToken(Channel channel, String token, String previousToken, Trigger trigger) {
        SharedPreferences preferences = getPreferences();
        // With no context yet the token is dropped, neither stored nor recorded.
        if (preferences == null) {
            return;
        }
        preferences.edit().putString("push_token", token).putString("push_channel", channel.name()).apply();
        Map<String, Object> event = new HashMap<>();
        event.put("channel", channel.name());
        event.put("trigger", trigger.name());
        // TextUtils.equals treats two nulls as equal, so null to null counts as unchanged.
        event.put("changed", !TextUtils.equals(token, previousToken));
        LamechCommon.getConfigProvider().recordEvent("/LAMECH/TOKEN", trigger.name(), event);
    }

    public static String getToken() {
        SharedPreferences preferences = getPreferences();
        // Empty when there is no context or no token has been kept.
        return preferences != null ? preferences.getString("push_token", "") : "";
    }

    public static void reportEdStatus(EdStatus status, EdStatus.Info info, PushAnalyzeInfo analyzeInfo) {
        report("/LAMECH/ED_STATUS", status.name(), info != null ? info.name() : null, analyzeInfo);
    }

    public static void reportActStatus(ActStatus status, ActStatus.Info info, PushAnalyzeInfo analyzeInfo) {
        report("/LAMECH/ACT_STATUS", status.name(), info != null ? info.name() : null, analyzeInfo);
    }

    /**
     * Records a status of a push through the app's configuration.
     */
    public static void report(String eventId, String status, String info, PushAnalyzeInfo analyzeInfo) {
        Map<String, Object> event = new HashMap<>();
        event.put("status", status);
        // info is omitted, not stored as null, when the caller has none.
        if (info != null) {
            event.put("info", info);
        }
        // Push fields are added only when the caller passes analyzeInfo.
        if (analyzeInfo != null) {
            event.put("push_id", analyzeInfo.getPushId());
            event.put("push_timestamp", analyzeInfo.getTimestamp());
            event.put("schema", analyzeInfo.getSchema());
            event.put("triggered", analyzeInfo.isTriggered());
        }
        TLog.i(TAG, eventId + " " + event);
        LamechCommon.getConfigProvider().recordEvent(eventId, status, event);
    }

    private static SharedPreferences getPreferences() {
        Context context = LamechCommon.getContext();
        return context != null ? PreferenceFactory.getPreferences(context, "lamech_push") : null;
    }
}
