/*
 * Builds and posts the app's reminder notifications. Both public methods start from one shared
 * builder, attach a PendingIntent that opens LauncherActivity with the source and an id string as
 * extras, post under a notification id, and then report the show event. Workout reminders use
 * their own ids, so several can be shown at once. Inactive reminders share one fixed id and
 * replace each other.
 */
package workout.fitness.training.abs.loseweight.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.LauncherActivity;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;

/**
 * 锻炼提醒及召回提醒的通知
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "workout_reminder";
    /**
     * Extra keys put on the tap intent; EXTRA_PROGRAM_ID carries the course id for workout
     * reminders and the day type for inactive ones.
     */
    public static final String EXTRA_NOTIFICATION_SOURCE = "notification_source";
    public static final String EXTRA_PROGRAM_ID = "notification_program_id";
    /**
     * 召回提醒固定使用一个通知 id
     */
    public static final int INACTIVE_NOTIFICATION_ID = 0x7f0a0001;

    /**
     * 锻炼提醒：点击后打开应用
     *
     * @param programName 课程名
     * @param id          通知 id（提醒的 id）
     * @param programId   课程 id
     * @param from        来源（_Noti 定时提醒，_Play 锻炼中稍后提醒）
     */
    public static void showReminderNotification(Context context, String programName, int id, String programId, String from) {
        // Example: from "_Noti" gives the source "reminder_Noti", and a null from gives plain
        // "reminder".
        String source = "reminder" + (from == null ? "" : from);
        String title = context.getString(R.string.app_core_reminder_title);
        // An empty course name falls back to the default text instead of leaving a blank in the
        // formatted string.
        String content = TextUtils.isEmpty(programName)
                ? context.getString(R.string.app_core_reminder_content_default)
                : context.getString(R.string.app_core_reminder_content, programName);
        Notification.Builder builder = newBuilder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(buildContentIntent(context, id, source, programId));
        notify(context, id, builder.build());
        EventTracker.reportNotificationShow(source, programId);
    }

    /**
     * 召回提醒：使用自定义布局
     *
     * @param type   未使用天数档位（day_1、day_3 ...）
     * @param source 来源
     */
    public static void showInactiveNotification(Context context, String type, String source, RemoteViews views) {
        Notification.Builder builder = newBuilder(context)
                .setContentIntent(buildContentIntent(context, INACTIVE_NOTIFICATION_ID, source, type));
        // Without RemoteViews, the notification has no title or text set, only the builder
        // defaults.
        if (views != null) {
            builder.setContent(views);
        }
        notify(context, INACTIVE_NOTIFICATION_ID, builder.build());
        EventTracker.reportNotificationShow(source, type);
    }

    private static Notification.Builder newBuilder(Context context) {
        Notification.Builder builder;
        // From Android O on, a notification needs a channel, so the channel is created before the
        // builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.drawable.app_core_ic_notification)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    private static PendingIntent buildContentIntent(Context context, int requestCode, String source, String var) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_NOTIFICATION_SOURCE, source);
        intent.putExtra(EXTRA_PROGRAM_ID, var);
        // FLAG_UPDATE_CURRENT makes a later post with the same request code replace the old extras
        // instead of keeping them.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23 on, and newer Android versions require a
            // mutability flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    private static void createChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once; later calls find it and skip creation.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_core_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
    }

    private static void notify(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no NotificationManager, the notification is dropped silently, but the show event is
        // still reported.
        if (manager != null) {
            manager.notify(id, notification);
        }
    }
}
