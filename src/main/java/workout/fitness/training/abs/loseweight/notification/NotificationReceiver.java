/*
 * Receives the delayed reminder broadcast and shows a workout reminder built from its extras;
 * broadcasts with any other action are ignored.
 */
package workout.fitness.training.abs.loseweight.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 锻炼中选择"稍后提醒"后，定时到达时显示提醒通知（见 AlarmHelper.scheduleRepeatNotification）
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_REPEAT = "workout.fitness.training.abs.loseweight.notification.repeat";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_REPEAT.equals(intent.getAction())) {
            return;
        }
        // The extra keys must match the sender's spelling exactly. A missing id gives 0 and
        // missing strings give null, which showReminderNotification turns into the default text
        // and a plain "reminder" source.
        int notificationId = intent.getIntExtra("NOTIFACTION_ID", 0);
        String programId = intent.getStringExtra("PROGRAM_ID");
        String programName = intent.getStringExtra("NOTIFICATION_TYPE");
        String from = intent.getStringExtra("FROM_WHERE");
        NotificationHelper.showReminderNotification(context, programName, notificationId, programId, from);
    }
}
