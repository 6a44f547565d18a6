/*
 * Handles reminder alarm broadcasts and every other broadcast it receives. For the reminder action
 * it loads the reminder named by the id extra, drops the broadcast when the stored next-alarm time
 * is more than 30 seconds ahead, shows the reminder notification, then cancels and sets the alarm
 * again so the next flagged day is scheduled. Any other action reschedules every saved reminder.
 */
package workout.fitness.training.abs.loseweight.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;
import workout.fitness.training.abs.loseweight.notification.NotificationHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("daltedex.sevenmins.alarm_alert")){
            String id = intent.getStringExtra("id");
            QueryBuilder queryBuilder = new QueryBuilder<>(SMReminder.class).whereEquals("_id", id);
            List<SMReminder> list = SMDataHelper.getInstance().getDb().query(queryBuilder);
            if (list.size() > 0) {
                bbase.log("下次闹钟时间：" + list.get(0).getNextalarm());
                bbase.log("系统当前时间：" + System.currentTimeMillis());
                //判断alarm是否有效,有30秒的误差
                if (list.get(0).getNextalarm() > (System.currentTimeMillis() + 30000)) {
                    bbase.log("无效闹钟，不执行！");
                    return;
                }
                String pId = list.get(0).getP_id();
                String sm_name = "";
                // A failed name lookup leaves the title empty and the notification is still shown.
                try {
                    sm_name = SMDataHelper.getSMName(pId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                }catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                NotificationHelper.showReminderNotification(context, sm_name, list.get(0).get_id(),
                        list.get(0).getP_id(), "_Noti");

                AlarmHelper.cancelAlarm(context, list.get(0));
                // Rescheduling runs just after the alarm minute, so computeNextAlarm treats
                // today's time as passed and picks the next flagged day, or the same day a week
                // later.
                AlarmHelper.setAlarm(context, list.get(0));
            }
        } else {
            List<SMReminder> reminders = SMDataHelper.getInstance().getDb().query(SMReminder.class);
            for (SMReminder reminder: reminders) {
                AlarmHelper.cancelAlarm(context, reminder);
                AlarmHelper.setAlarm(context, reminder);
            }
        }
    }
}
