/*
 * Supplies the parts of the re-engagement notification. These are today's evening reminder time, a
 * title chosen by how long the user has been away, a body with a plural form for day counts, and
 * the RemoteViews of its layout.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.Context;
import android.widget.RemoteViews;

import java.util.Calendar;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.R;

/**
 * 长时间未使用时的召回提醒：提醒时间、文案及通知布局
 */
public class ReminderUtils {
    /**
     * 每天晚上 19 点后才发召回提醒
     */
    public static final int EVENING_REMINDER_HOUR = 19;

    /**
     * Returns today at 19:00:00.000 local time, even when that time has already passed.
     */
    public static Calendar getEveningReminderTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, EVENING_REMINDER_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String getNotAliveTitle(int daysNotAlive) {
        // Seven or more days choose the long-absence title.
        return CApplication.getAppContext().getString(daysNotAlive >= 7
                ? R.string.app_core_not_alive_title_long : R.string.app_core_not_alive_title);
    }

    public static String getNotAliveContent(int daysNotAlive) {
        Context context = CApplication.getAppContext();
        // Counts of 1 or less use the single-day text. Larger counts pick a plural form and pass
        // the count as the format argument, so 3 fills in 3.
        if (daysNotAlive <= 1) {
            return context.getString(R.string.app_core_not_alive_content_1);
        }
        return context.getResources().getQuantityString(R.plurals.app_core_not_alive_content_days, daysNotAlive, daysNotAlive);
    }

    public static RemoteViews buildNotifyRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.app_core_notification_seven);
    }
}
