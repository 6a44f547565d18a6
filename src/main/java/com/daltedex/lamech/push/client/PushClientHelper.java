package com.daltedex.lamech.push.client;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.core.PresentationServiceManager;
import com.daltedex.lamech.push.core.PushScheduler;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.schema.ATData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app side of the presentation: checks the schema of the pushes the service receives and
 * presents the pushes the service finds presentable (each marked shown before the app shows it).
 */
public class PushClientHelper {
    private static final String TAG = "PushClientHelper";
    /**
     * Coalesces requests: while one sync is queued, further new pushes do not queue another.
     */
    private static final AtomicBoolean syncPending = new AtomicBoolean(false);

    public interface ShowCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * @return the parsed schema of the push, or null when it has none this app understands; a new push with
     * a schema makes the app present the pushes that are due.
     */
    public static Object parseEventSchema(LamechEvent event, boolean isNewEvent) {
        if (event == null || event.getData() == null) {
            return null;
        }
        // A missing schema is read as RecommendAndroidPushSchemaV1; any other named schema is
        // skipped.
        if (event.getSchema() != null && !ATData.RecommendAndroidPushSchemaV1.NAME.equals(event.getSchema())) {
            return null;
        }
        Object message;
        try {
            message = new Gson().fromJson(event.getData(), ATData.RecommendAndroidPushSchemaV1.class);
        } catch (JsonParseException e) {
            TLog.d(TAG, "parseEventSchema: " + e);
            return null;
        }
        // Only new pushes trigger a sync; syncData passes false, so parsing there never queues
        // another sync.
        if (message != null && isNewEvent) {
            requestSync();
        }
        return message;
    }

    private static void requestSync() {
        if (syncPending.compareAndSet(false, true)) {
            PushScheduler.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Cleared before syncing, so a push arriving during the sync queues one more
                    // run rather than being missed.
                    syncPending.set(false);
                    syncData();
                }
            });
        }
    }

    /**
     * Presents the pushes that are due now.
     */
    public static synchronized void syncData() {
        // Nothing is presented, or marked shown, until the app sets a handler.
        if (!LamechPush.hasMessageHandler()) {
            return;
        }
        List<LamechEvent> events = PresentationServiceManager.getInstance().getEvents();
        if (events == null) {
            return;
        }
        for (LamechEvent event : events) {
            final Object message = parseEventSchema(event, false);
            if (message == null) {
                continue;
            }
            final PushAnalyzeInfo info = new PushAnalyzeInfo(event);
            TLog.i(TAG, "syncData: present " + event.getPushId());
            PresentationServiceManager.getInstance().dispatchMessage(event.getPushId(), new ShowCallback() {
                @Override
                public void onSuccess() {
                    // Shown only after the service has marked it shown, and off the callback's
                    // thread.
                    PushScheduler.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            LamechPush.show(info, message);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    TLog.w(TAG, "could not mark shown: " + info.getPushId());
                }
            });
        }
    }
}
