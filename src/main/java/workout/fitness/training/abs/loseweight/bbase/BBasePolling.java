/*
 * Decides when to show a notification to users who have not opened the app for some days.
 * pollingAction is called repeatedly from outside and limits pollingReminder to once per three
 * minutes through the instance field lastTimePollingReminder, so the same instance must be reused.
 * pollingReminder reads the last-active, install and last-push times from SettingsPreferences and
 * picks a tier from the number of inactive days. isDayNotAliveToday shows the notification and
 * records the push time, which limits pushes to one per day.
 */
package workout.fitness.training.abs.loseweight.bbase;

import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;
import com.daltedex.business.daemon.Polling;

import java.util.Calendar;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.notification.NotificationHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.utils.ReminderUtils;

public class BBasePolling implements Polling {

    private static final String TAG = BBasePolling.class.getSimpleName();
    private static final int POLLING_REMIND_DURING = 180 * 1000; //ms
    private long lastTimePollingReminder = 0;
    private static long ONE_DAY = 86400000;

    @Override
    public void pollingAction() {
        long currentTime = System.currentTimeMillis();
        // The first call only starts the clock; after that a check runs once more than 180 seconds
        // have passed since the last one.
        if (lastTimePollingReminder == 0) {
            lastTimePollingReminder = currentTime;
        } else {
            if (currentTime - lastTimePollingReminder > POLLING_REMIND_DURING) {
                pollingReminder();
                lastTimePollingReminder = currentTime;
            }
        }
    }

    @Override
    public void pollingActionByDay(boolean isNetWorkAvailable) {

    }

    /**
     * 检测连续未打开时间和连续未推送时间，超过预定时间即弹出提醒通知
     */

    public static void pollingReminder() {
        // Nothing is shown before today's evening reminder time, or when a push was already
        // recorded today.
        if (Calendar.getInstance().before(ReminderUtils.getEveningReminderTime()) ||
                DateUtils.isToday(SettingsPreferences.getInstance().getLong("KEY_PUSH_TIME", 0)))
            return;


        int isDaysNoAlive = isDaysNoAlive();
        String mNotAliveSubject = ReminderUtils.getNotAliveTitle(isDaysNoAlive);
        String mNotAliveContext = ReminderUtils.getNotAliveContent(isDaysNoAlive);
        RemoteViews views = ReminderUtils.buildNotifyRemoteViews(bbase.appContext());
        views.setTextViewText(R.id.notification_seven_title, mNotAliveSubject);
        views.setTextViewText(R.id.notification_seven_context, mNotAliveContext);
        if (isDaysNoAlive >= 10) {
            isDayNotAliveToday("day_10", views);
        } else if (isDaysNoAlive >= 7) {
            // The difference is the number of whole days between the last activity and the last
            // push, and a tier is skipped once a push has happened at or beyond its threshold.
            // Example: 8 days inactive with the last push 4 days ago gives 4, below 7, so day_7 is
            // shown; a last push 1 day ago gives 7 and nothing is shown.
            int noPushDays = isDaysNoAlive - isDaysNoPush();
            if (noPushDays >= 7) return;
            isDayNotAliveToday("day_7", views);
        } else if (isDaysNoAlive >= 5) {
            int noPushDays = isDaysNoAlive - isDaysNoPush();
            if (noPushDays >= 5) return;
            isDayNotAliveToday("day_5", views);
        } else if (isDaysNoAlive >= 3) {
            int noPushDays = isDaysNoAlive - isDaysNoPush();
            if (noPushDays >= 3) return;
            isDayNotAliveToday("day_3", views);
        } else if (isDaysNoAlive >= 1) {
            int noPushDays = isDaysNoAlive - isDaysNoPush();
            // At exactly one inactive day the push always happens; at two days it happens only
            // when the last push is at least as old as the last activity.
            if (noPushDays < 1 || isDaysNoAlive == 1) {
                isDayNotAliveToday("day_1", views);
            }
        }
    }

    //查看启动APP的时间，即最后一次使用时间
    private static int isDaysNoAlive() {

        // Whole days since the last activity, falling back to install time; the result is 0 when
        // neither is stored or when the clock is behind the stored time. Division truncates, so 47
        // hours counts as 1 day.
        int days = 0;
        long lastTime = SettingsPreferences.getInstance().getLong("LAST_ACTIVE_TIME", 0);
        //没有活跃时间时使用安装时间
        if (lastTime == 0) {
            lastTime = SettingsPreferences.getInstance().getLong("LAST_INSTALL_TIME", 0);
        }
        if (lastTime == 0) {
            return days;
        }
        if (System.currentTimeMillis() - lastTime >= 0)
            days = (int) ((System.currentTimeMillis() - lastTime) / ONE_DAY);
        return days;

    }

    //查看最后一次推送提醒的之间
    private static int isDaysNoPush() {
        // With no recorded push this returns 0, so the caller's difference equals the full count
        // of inactive days.
        int days = 0;
        long lastPushTime = SettingsPreferences.getInstance().getLong("KEY_PUSH_TIME", 0);
        if (lastPushTime == 0) {
            return days;
        }
        if (System.currentTimeMillis() - lastPushTime >= 0)
            days = (int) ((System.currentTimeMillis() - lastPushTime) / ONE_DAY);
        return days;
    }

    private static void isDayNotAliveToday(String type, RemoteViews views) {
        Log.d(TAG, "isDayNotAliveToday: ");
        NotificationHelper.showInactiveNotification(bbase.appContext(), type, "active",views);
        // The stored push time both blocks further pushes today and feeds isDaysNoPush.
        SettingsPreferences.getInstance().putLong("KEY_PUSH_TIME", System.currentTimeMillis());
    }

}
