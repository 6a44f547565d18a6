/*
 * Opens an email composer addressed to the configured feedback address. The subject is the app
 * name plus the feedback label. The body starts with two blank lines, then the manufacturer, model
 * and Android release.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.BConfig;

/**
 * 通过邮件发送反馈，附带设备信息
 */
public class FeedbackUtils {

    public static void sendFeedbackEmail(Context context) {
        String address = new BConfig().getFeedBackEmailAddress();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.app_core_feedback));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, address, Toast.LENGTH_LONG).show();
        }
    }
}
