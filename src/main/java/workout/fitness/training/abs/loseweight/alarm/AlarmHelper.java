/*
 * Schedules reminder alarms and a delayed follow-up notification through AlarmManager. setAlarm
 * turns a reminder's time of day and its seven weekday flags into a bitmask, asks computeNextAlarm
 * for the next matching moment, registers an exact wakeup broadcast to AlarmReceiver and saves
 * that moment on the reminder. computeNextAlarm uses findWeekdayDay and weekdayOffset to get a day
 * offset of 0 to 7, then rolls day, month and year forward by hand. cancelAlarm rebuilds the same
 * broadcast so the system can match and drop the pending alarm, and callers cancel before setting
 * again.
 */
package workout.fitness.training.abs.loseweight.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMReminder;
import workout.fitness.training.abs.loseweight.notification.NotificationReceiver;

public class AlarmHelper {

    /**
     * The action, target class and request code (the reminder id) must match those built in
     * setAlarm, because pending intents are matched on these and not on extras; if they differ,
     * cancel leaves the old alarm in place.
     */
    public static void cancelAlarm(Context context, SMReminder reminder) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("daltedex.sevenmins.alarm_alert");
        intent.putExtra("id", "" + reminder.get_id());
        intent.setClass(context, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, reminder.get_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    public static void setAlarm(Context context, SMReminder reminder) {
       //根据是否开启
        bbase.log("执行");
        // Closed reminders get no alarm here, and any earlier alarm stays unless cancelAlarm is
        // called.
        if (reminder.isOpen()) {
            SimpleDateFormat hourFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat yearFormatter = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault());

            //取回闹钟结束时间，根据闹钟结束时间设置闹钟
            String DateStr = hourFormatter.format(reminder.getNoticeTime());
            // The notice time is formatted to local HH:mm and split back into numbers, so only its
            // hour and minute are used and its date part is dropped.
            int hour = Integer.parseInt(DateStr.split(":")[0]);
            int minute = Integer.parseInt(DateStr.split(":")[1]);
            // Bit n stands for Calendar.DAY_OF_WEEK n + 1, so Sunday is bit 0 and Saturday bit 6;
            // Monday plus Wednesday gives 2 + 8 = 10.
            int count = 0;
            if (reminder.isSat()) {
                count = count + 64;
            }
            if (reminder.isFri()) {
                count = count + 32;
            }
            if (reminder.isThur()) {
                count = count + 16;
            }
            if (reminder.isWed()) {
                count = count + 8;
            }
            if (reminder.isTues()) {
                count = count + 4;
            }
            if (reminder.isMon()) {
                count = count + 2;
            }
            if (reminder.isSun()) {
                count = count + 1;
            }
            bbase.log("重复闹钟：" + count);
            bbase.log("闹钟小时：" + hour);
            bbase.log("闹钟分钟: " + minute);
            Calendar calender = computeNextAlarm(hour, minute, count);

            //注册定时任务，如果设置的时间小于当前时间，则不设置
            if (calender.getTimeInMillis() < System.currentTimeMillis()) {
                // A past result is logged and nothing is registered or saved, so the reminder
                // keeps its previous next-alarm value.
                bbase.log("SetAlert fail :设置时间不能小于当前系统时间");
            } else {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent();
                intent.setAction("daltedex.sevenmins.alarm_alert");
                intent.putExtra("id", "" + reminder.get_id());
                intent.setClass(context, AlarmReceiver.class);
                // FLAG_UPDATE_CURRENT with the reminder id as request code reuses one pending
                // intent per reminder, so setting again replaces that reminder's earlier alarm.
                PendingIntent pi = PendingIntent.getBroadcast(context, reminder.get_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // From KitKat on, set() may be delayed by batching, so setExact is used to fire at
                // the chosen minute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, calender.getTimeInMillis(), pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, calender.getTimeInMillis(), pi);
                }
                // The stored time lets AlarmReceiver ignore a broadcast that arrives well before
                // this moment.
                reminder.setNextalarm(calender.getTimeInMillis());
                SMDataHelper.getInstance().getDb().save(reminder);
            }
        }
    }

    /**
     * Starts from now in the default time zone with the hour and minute replaced. Seconds still
     * come from now when selectTime is taken, so a reminder for the current minute counts as
     * already passed today. Example: on a Thursday with mask 10, the target day is 2 and the
     * offset is 4, which lands on Monday.
     */
    public static Calendar computeNextAlarm(int hour, int minute, int alarmSet) {
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();

        //按系统时间设置时间
        c.setTimeInMillis(now);

        // 如果Timezone改变，复位Calendar中的时间
        c.setTimeZone(TimeZone.getDefault());
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        long selectTime = c.getTimeInMillis();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int currentDay = findWeekdayDay(alarmSet, dayOfWeek, selectTime);
        int addNumDay = weekdayOffset(currentDay, dayOfWeek);
        //计算年月日
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        int yearAct = c.getActualMaximum(Calendar.DAY_OF_YEAR);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        int monthAct = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // addNumDay is at most 7, so at most one month or year boundary is crossed. Example: 29
        // December in a 365-day year plus 4 days gives year + 1, month 12, which the modulo turns
        // into January, and day 29 + 4 - 31 = 2.
        int year = yearAdjust(c.get(Calendar.YEAR), dayOfYear, yearAct, addNumDay);
        int month = monthAdjust(c.get(Calendar.MONTH), dayOfMonth, monthAct, addNumDay);
        //跨年时月份回到一月
        month = month % 12;
        int day = dayAdjust(dayOfMonth, monthAct, addNumDay);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        //秒数置0
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c;
    }

    /**
     * Counts the days from today to the target weekday and adds a week when the target comes
     * earlier: target 2 from day 5 gives 2 + 7 - 5 = 4, and a target of dayOfWeek + 7 gives 7.
     */
    private static int weekdayOffset(int currentDay, int dayOfWeek) {
        return currentDay >= dayOfWeek ? currentDay - (dayOfWeek) : currentDay
                + 7 - (dayOfWeek);
    }

    private static int yearAdjust(int year, int dayOfYear, int yearActual, int addNumDay) {
        return yearActual - dayOfYear - addNumDay < 0 ? year + 1 : year;
    }

    private static int monthAdjust(int month, int dayOfMonth, int monthActual, int addNumDay) {
        return monthActual - dayOfMonth - addNumDay < 0 ? month + 1 : month;
    }

    private static int dayAdjust(int dayOfMonth, int actualMaximum, int addNumDay) {
        return actualMaximum - dayOfMonth - addNumDay < 0 ? dayOfMonth + addNumDay - actualMaximum : dayOfMonth + addNumDay;
    }

    // 寻找最近的周
    private static int findWeekdayDay(int mask, int dayOfWeek, long selectTime) {
        int currentDay = 0;
        // Shifting by dayOfWeek - 1 puts today's flag in bit 0; today is chosen only when it is
        // flagged and its time is still ahead.
        int day = mask >> (dayOfWeek - 1);
        if (day % 2 == 1 && System.currentTimeMillis() < selectTime) {
            currentDay = dayOfWeek;
        } else {
            // Searches the later days of this week bit by bit and returns dayOfWeek + count for
            // the first flagged one.
            day = day >> 1;
            int count = 1;
            while (day != 0) {
                if (day % 2 == 1) {
                    return dayOfWeek + count;
                }
                day = day / 2;
                count++;
            }

            // If none is found, wraps to the earliest flagged day counted from Sunday; when that
            // day is today itself it returns dayOfWeek + 7, so the offset is a full week. With an
            // empty mask no branch returns and the result is 0.
            for (int i = 0; i < dayOfWeek; i++) {
                if (mask % 2 == 1) {
                    return i + 1 == dayOfWeek ? dayOfWeek + 7 : i + 1;
                }
                mask = mask / 2;
            }
        }
        return currentDay;

    }

    /**
     * Schedules one NotificationReceiver broadcast 30 minutes from now, keyed by notificationId;
     * scheduling again with the same id replaces the pending one and its extras.
     */
    public static void scheduleRepeatNotification(Context context, String notificationType, int notificationId, String p_id, String openPage) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationReceiver.class);
        i.setAction("workout.fitness.training.abs.loseweight.notification.repeat");
        i.putExtra("NOTIFACTION_ID", notificationId);
        i.putExtra("PROGRAM_ID", p_id);
        i.putExtra("NOTIFICATION_TYPE", notificationType);
        i.putExtra("FROM_WHERE", openPage);
        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);

        long execTime = System.currentTimeMillis() + 30 * 60 * 1000;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(execTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

}
