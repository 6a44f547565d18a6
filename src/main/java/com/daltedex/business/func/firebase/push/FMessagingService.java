/*
 * Handles each incoming Firebase Cloud Messaging message. A message is first offered to the Lamech
 * channel. If Lamech does not take it, its receipt is reported to usage stats, a polling-marked
 * message re-arms FirebasePollingHelper's alarm, and the message goes either to a PushCallback
 * that intercepts it or to PushNotifier as a notification. Any exception on that second path is
 * sent to Crashlytics and printed, so it does not escape the callback.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.daltedex.lamech.push.LamechPush;
import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class FMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        bbase.log("FMessagingService", "onMessageReceived: " + remoteMessage);
        if (remoteMessage != null) {
            bbase.logDetail("FMessagingService", "onMessageReceived: " + remoteMessage.getData());
        }

        // A true result means LamechPush consumed the message, so reporting, polling and the
        // notification are all skipped.
        if (handleLamechMessage(remoteMessage)) {
            bbase.log("Lamech", "handle firebase message.");
        } else {
            try {
                reportReceived(remoteMessage);
                if (isPollingMessage(remoteMessage)) {
                    FirebasePollingHelper.getInstance().schedulePollingAlarm(FirebasePollingHelper.ActionSource.ReceiverPollingMsg);
                }
                PushCallback listener = bbase.push().getListener();
                if (listener != null && listener.shouldIntercept(remoteMessage)) {
                    // With no message or no data map, the recorded marker is the literal string
                    // "null".
                    String marker = remoteMessage != null && remoteMessage.getData() != null
                            ? remoteMessage.getData().get("bbase_mark") : "null";
                    bbase.usage().record("/B/FIREBASE_NOTIFICATION_SHOW_FOREGROUND", marker);
                } else {
                    PushNotifier.showNotification(bbase.app(), remoteMessage);
                }
            } catch (Exception e) {
                // Crashlytics may throw as well, so its failure is swallowed and the stack trace
                // is still printed.
                try {
                    Crashlytics.logException(e);
                } catch (Exception exc) {
                    // Crash reporting is optional here.
                }
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    /**
     * Claims a message only when the account init config enables Lamech, the data has tppf equal
     * to "cos" and msgs is non-null; that msgs string goes to LamechPush.handleMessage. For
     * example, tppf "cos" with msgs present returns true, while tppf "cos" without msgs returns
     * false.
     */
    private boolean handleLamechMessage(RemoteMessage remoteMessage) {
        if (bbase.account().getInit().isLamech()) {
            if (remoteMessage != null) {
                final Map data = remoteMessage.getData();
                if (data != null) {
                    String type = (String) data.get("tppf");
                    String msgs = (String) data.get("msgs");

                    if ("cos".equals(type) && msgs != null) {
                        LamechPush.handleMessage(msgs);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isPollingMessage(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return false;
        }
        Map<String, String> data = remoteMessage.getData();
        // A "polling_msg" mark is the one FirebasePollingHelper puts on the alarm it sends, so
        // receiving it starts scheduling the next alarm.
        return "polling_msg".equals(data.get("bbase_mark"));
    }


    /**
     * Records one usage event per message with the bbase_mark (empty if absent), the current page
     * (empty if unknown) and the sent time. Topic messages also carry the data titles and bodies,
     * and the notification title and body only when a notification payload exists.
     */
    private void reportReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            String activity = bbase.appTracer().getCurrentPage();
            Map<String, String> data = remoteMessage.getData();
            String mark = data.get("bbase_mark");
            Map<String, Object> map = new HashMap<>();
            map.put("bbase_mark", mark == null ? "" : mark);
            map.put("foreground", activity == null ? "" : activity);
            map.put("sent_time", remoteMessage.getSentTime());
            if ("topic_msg".equals(mark)) {
                map.put("data_type_title", data.get("bb_title"));
                map.put("data_type_body", data.get("bb_body"));
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                if (notification != null) {
                    map.put("noti_type_title", notification.getTitle());
                    map.put("noti_type_body", notification.getBody());
                }
            }
            bbase.usage().recordData("/B/FIREBASE_NOTIFICATION_RECEIVER", map);
        }
    }
}
