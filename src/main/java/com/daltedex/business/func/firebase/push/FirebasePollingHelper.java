/*
 * Keeps one server-side polling alarm pending for this device. schedulePollingAlarm asks the push
 * server for pending alarm tasks and, if none has the "polling_msg" mark, sends a new alarm due
 * about 41 minutes later. Receiving that alarm in FMessagingService calls schedulePollingAlarm
 * again, which closes the loop. The pollingScheduled flag stops a second round from starting while
 * one is in flight. The last delay and schedule time stay in PreferenceStore across restarts.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.Message;
import com.daltedex.business.func.firebase.push.model.QueryState;
import com.daltedex.business.utils.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebasePollingHelper {

    /**
     * True from the start of a query until its round ends; while true, schedulePollingAlarm does
     * nothing.
     */
    private boolean pollingScheduled;

    private FirebasePollingHelper() {
    }

    public static FirebasePollingHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public enum ActionSource {
        Init, SubscribeBasicTopic, ReceiverPollingMsg
    }

    public synchronized void schedulePollingAlarm(final ActionSource actionSource) {
        AccountConfig.FirebaseBean firebase = bbase.account().getFirebase();
        if (firebase != null && firebase.isAutoSubscribe() && firebase.isPolling() && !pollingScheduled) {
            long lastDelaySeconds = PreferenceStore.getInstance().getLong("firebase_polling_last_delay_seconds", 0L);
            long lastScheduleTime = PreferenceStore.getInstance().getLong("firebase_polling_last_schedule_time", 0L);
            // The stored delay was written as seconds times 1000, so it is compared with elapsed
            // milliseconds. For example, a 2460-second alarm scheduled 10 minutes ago gives 600000
            // < 2460000, which is true.
            boolean lessThenInterval = System.currentTimeMillis() - lastScheduleTime < lastDelaySeconds;

            bbase.log("FirebasePollingHelper", "schedulePollingAlarm: actionSource " + actionSource);
            bbase.log("FirebasePollingHelper", "schedulePollingAlarm: lastDelaySeconds: " + lastDelaySeconds
                    + " lastScheduleTime: " + lastScheduleTime);

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("less_then_interval", lessThenInterval);
            dataMap.put("action_source", actionSource.name());
            bbase.usage().record("/B/FIREBASE_POLLING_SCHEDULE", dataMap);

            bbase.log("FirebasePollingHelper", "schedulePollingAlarm: lessThenInterval " + lessThenInterval);

            // Only the Init source is held back by a recent alarm; subscription and received
            // polling messages always go on to query.
            if (lessThenInterval && actionSource == ActionSource.Init) {
                return;
            }

            pollingScheduled = true;

            bbase.push().queryAlarmMessage2(QueryState.PENDING)
                    .retryWhen(new RetryWithDelay(3, 60))
                    .subscribe(new ErrorLoggingObserver() {

                        @Override
                        public void onNext(Object o) {
                            handleResult((AlarmMessageQueryResult) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Overriding onError replaces ErrorLoggingObserver's stack-trace
                            // printing and only frees the flag, so a later call can start a new
                            // round.
                            pollingScheduled = false;
                        }

                        public void handleResult(AlarmMessageQueryResult result) {
                            boolean shouldSchedule = !hasPendingPollingTask(result.getTasks());
                            bbase.log("FirebasePollingHelper", "shouldSchedule: " + shouldSchedule);
                            if (shouldSchedule) {
                                scheduleNextPollingAlarm();
                            } else {
                                // A polling alarm is already pending on the server, so no new one
                                // is sent and the round ends here.
                                pollingScheduled = false;
                            }
                        }
                    });
        }
    }

    private void scheduleNextPollingAlarm() {
        AlarmMessage message = Message.createAlarmMessageForPolling(computeNextPollingTime());
        final long delaySeconds = message.getDelaySeconds();

        bbase.log("FirebasePollingHelper", "scheduleNextPollingAlarm: " + delaySeconds);
        bbase.push()
                .sendAlarmMessage2(message)
                .retryWhen(new RetryWithDelay(3, 60))
                .subscribe(new ErrorLoggingObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleScheduled((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pollingScheduled = false;
                    }

                    public void handleScheduled(Boolean isSuccessful) {
                        // The flag is cleared whether or not the server accepted the alarm; the
                        // timing prefs change only on success.
                        pollingScheduled = false;
                        if (isSuccessful) {
                            PreferenceStore.getInstance().putLong("firebase_polling_last_delay_seconds", delaySeconds * 1000);
                            PreferenceStore.getInstance().putLong("firebase_polling_last_schedule_time", System.currentTimeMillis());
                        }
                    }
                });
    }

    // Roughly 41 minutes from now, with a small random offset.
    private long computeNextPollingTime() {
        // nextInt(20) gives 0 to 19, so the offset is 60000 to 60019 ms; with 7, the result is now
        // plus 2400000 + 60007 = 2460007 ms.
        long random = new Random().nextInt(20) + 60000;
        return 2 * 20 * 60 * 1000 + System.currentTimeMillis() + random;
    }


    /**
     * Returns true at the first task whose state equals PENDING and whose data has bbase_mark
     * "polling_msg"; a null list or null data counts as no match.
     */
    private boolean hasPendingPollingTask(List<AlarmMessageQueryResult.Task> tasks) {
        if (tasks != null) {
            for (AlarmMessageQueryResult.Task t : tasks) {
                if (t.getState() == QueryState.PENDING.getState()) {
                    Map data = t.getData();
                    if (data != null && "polling_msg".equals(data.get("bbase_mark"))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once even across threads.
     */
    static class InstanceHolder {
        static final FirebasePollingHelper INSTANCE = new FirebasePollingHelper();
    }

}
