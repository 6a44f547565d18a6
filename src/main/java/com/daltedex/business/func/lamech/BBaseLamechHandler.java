/*
 * Turns Lamech push messages into system notifications, and carries out the action attached to a
 * message when it is tapped. handleMessage sends a RecommendAndroidPushSchemaV1 message either to
 * showNotification, which checks that notifications are enabled and then calls buildNotification,
 * or to handleClick. buildNotification stores the push analysis info, the action type and URL, and
 * a notification id as extras on the app's launch intent. handleIntent reads those same extras
 * back, cancels the notification and runs the action through runAction. Display outcomes are
 * reported to LamechPush as an EdStatus and clicks as an ActStatus, while dismissal reaches
 * BBaseLamechRecordReceiver through the delete intent.
 */
package com.daltedex.business.func.lamech;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.PushNotifier;
import com.daltedex.business.utils.ChannelUtils;
import com.daltedex.business.utils.JsonUtils;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.schema.ATData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BBaseLamechHandler {
    private static final String TAG = BBaseLamechHandler.class.getSimpleName();
    /**
     * Created lazily from the application context on the first showNotification call and then
     * reused; it is used only to ask whether notifications are enabled, while posting goes through
     * a separate NotificationManager.
     */
    private static NotificationManagerCompat notificationManager;
    /**
     * Holds every id handed out by generateNotificationId for the life of the process; entries are
     * never removed, so an id is not handed out twice.
     */
    private static ArrayList<Integer> notifiedIds = new ArrayList<>();

    /**
     * Messages of any other type, and handle types other than SHOW and CLICK, are ignored without
     * logging or reporting.
     */
    static void handleMessage(Context context, PushAnalyzeInfo pushAnalyzeInfo, Object lamechMessage, HandleType handleType) {
        if (lamechMessage instanceof ATData.RecommendAndroidPushSchemaV1) {
            bbase.log(TAG, "handleLamechMessage: " + handleType + " " + lamechMessage);
            switch (handleType) {
                case SHOW:
                    showNotification(context, pushAnalyzeInfo, (ATData.RecommendAndroidPushSchemaV1) lamechMessage);
                    break;
                case CLICK:
                    handleClick(pushAnalyzeInfo, (ATData.RecommendAndroidPushSchemaV1) lamechMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The locale-specific variant picked by getLocaleSchema takes precedence over the message's
     * top-level data; returns null when the chosen data has no action or the message is of another
     * type.
     */
    public static ATData.AndroidCustomData.Action findAction(Object lamechMessage) {
        if (lamechMessage instanceof ATData.RecommendAndroidPushSchemaV1) {
            ATData.RecommendAndroidPushSchemaV1.LegacySchema localeSchema = getLocaleSchema((ATData.RecommendAndroidPushSchemaV1) lamechMessage);
            ATData.AndroidCustomData data = (localeSchema == null) ? ((ATData.RecommendAndroidPushSchemaV1) lamechMessage).getData() : localeSchema.getData();
            if (data.hasAction())
                return data.getAction();
        }
        return null;
    }

    private static void showNotification(Context context, PushAnalyzeInfo pushAnalyzeInfo, ATData.RecommendAndroidPushSchemaV1 lamechMessage) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
        }
        // When the user has turned notifications off, nothing is built and the push is reported as
        // blocked with the dismiss reason.
        if (notificationManager.areNotificationsEnabled()) {
            buildNotification(context, pushAnalyzeInfo, lamechMessage);
        } else {
            LamechPush.reportEdStatus(EdStatus.BLOCK, EdStatus.Info.ED_BLOCK_DISMISS, pushAnalyzeInfo);
        }
    }

    private static void handleClick(PushAnalyzeInfo pushAnalyzeInfo, ATData.RecommendAndroidPushSchemaV1 lamechMessage) {
        ATData.AndroidCustomData.Action action = findAction(lamechMessage);
        // An action without a type is skipped entirely, so no click status is reported for it.
        if (action != null && action.hasActionType()) {
            runAction(action.getActionType(), action.getActionUrl(), pushAnalyzeInfo);
        }
    }

    /**
     * Returns true only when the extras carry a known action type and a non-empty URL; see
     * runAction.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        boolean actionSucceed = false;
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            PushAnalyzeInfo pushAnalyzeInfo = null;
            int actionType = -1;
            String actionUrl = null;
            try {
                // The id was stored by buildNotification; -1 means the extra is absent, and
                // cancelNotification ignores it.
                cancelNotification(context, extras.getInt("lamech_notification_id", -1));
                actionType = extras.getInt("lamech_action_type", -1);
                actionUrl = extras.getString("lamech_action_url");
                pushAnalyzeInfo = JsonUtils.fromJson(extras.getString("lamech_push_analyze_info"), PushAnalyzeInfo.class);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // If forNumber returns null for an absent or unknown type, runAction reports nothing
            // and returns false.
            actionSucceed = runAction(ATData.AndroidCustomData.Action.ActionType.forNumber(actionType), actionUrl, pushAnalyzeInfo);
        }
        return actionSucceed;
    }

    /**
     * The click is reported as soon as the type is known, even when the URL is empty and nothing
     * runs. Success means a non-empty URL and an action other than OTHER: DEEPLINK with a URL
     * gives true, while OTHER with a URL still calls its empty run and gives false.
     */
    private static boolean runAction(ATData.AndroidCustomData.Action.ActionType actionType, String actionUrl, PushAnalyzeInfo pushAnalyzeInfo) {
        boolean actionSuccess = false;
        if (actionType != null) {
            LamechAction action = LamechAction.convert(actionType);

            LamechPush.reportActStatus(ActStatus.CLICK, action.getActStatusInfo(), pushAnalyzeInfo);
            bbase.log(TAG, String.format(Locale.US, "processIntent: action_type: %s , actoin_url %s", action.name(), actionUrl));
            if (!TextUtils.isEmpty(actionUrl)) {
                actionSuccess = (action != LamechAction.OTHER);
                action.run(actionUrl);
            }
        }
        return actionSuccess;
    }

    /**
     * Each early return reports EdStatus.BLOCK; a posted notification reports SUCCESS, and a
     * failed notify call reports BLOCK.
     */
    private static void buildNotification(Context context, PushAnalyzeInfo pushAnalyzeInfo, ATData.RecommendAndroidPushSchemaV1 lamechMessage) {
        if (!lamechMessage.hasNotification()) {
            LamechPush.reportEdStatus(EdStatus.BLOCK, null, pushAnalyzeInfo);
            return;
        }
        ATData.RecommendAndroidPushSchemaV1.LegacySchema localeSchema = getLocaleSchema(lamechMessage);
        ATData.AndroidNotification androidNotification;
        ATData.AndroidCustomData androidCustomData;
        ATData.AndroidConfig androidConfig;
        // Locale-specific notification, data and config replace the top-level ones as a whole, not
        // field by field.
        if (localeSchema != null) {
            androidNotification = localeSchema.getNotification();
            androidCustomData = localeSchema.getData();
            androidConfig = localeSchema.getConfig();
        } else {
            androidNotification = lamechMessage.getNotification();
            androidCustomData = lamechMessage.getData();
            androidConfig = lamechMessage.getConfig();
        }

        ATData.AndroidCustomData.Action action = androidCustomData.getAction();

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // NEW_TASK together with CLEAR_TASK starts the launcher activity in a fresh task,
            // clearing any existing task for it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            LamechPush.reportEdStatus(EdStatus.BLOCK, null, pushAnalyzeInfo);
            return;
        }
        // These are the extras handleIntent reads back, so the key names must match on both sides.
        launchIntent.putExtra("lamech_push_analyze_info", JsonUtils.gson.toJson(pushAnalyzeInfo));
        if (action.hasActionType()) {
            launchIntent.putExtra("lamech_action_type", action.getActionType().getNumber());
            launchIntent.putExtra("lamech_action_url", action.getActionUrl());
        }
        if (androidCustomData.hasExtension()) {
            launchIntent.putExtra("lamech_data_extension", androidCustomData.getExtension());
        }

        // A message marked notShowAlive is dropped when the app tracer reports the app as not
        // alive.
        boolean notShowAlive = androidCustomData.getShow().getNotShowAlive();
        if (!bbase.appTracer().isAlive() && notShowAlive) {
            LamechPush.reportEdStatus(EdStatus.BLOCK, null, pushAnalyzeInfo);
            return;
        }

        boolean onlyShowIcon = androidCustomData.getShow().getOnlyShowIcon();
        // onlyShowIcon blanks only the title and body; the icons, color, sound and large image are
        // still set.
        String title = onlyShowIcon ? "" : androidNotification.getTitle();
        String body = onlyShowIcon ? "" : androidNotification.getBody();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChannelUtils.getChannelId())
                .setContentTitle(title)
                .setContentText(body)
                .setSound(Uri.parse(androidNotification.getSound()));

        if (androidConfig.hasPriority()) builder.setPriority(androidConfig.getPriority().getNumber());

        if (androidCustomData.getContent().hasLargeImage()) {
            Bitmap bitmap = PushNotifier.downloadBitmap(androidCustomData.getContent().getLargeImage());
            if (bitmap != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }
        }

        // small icon
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(bbase.app().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // -1 marks a value not found. When metaData exists, Bundle.getInt gives 0 for a missing
        // key, so the icon falls back to the app icon while the color id stays 0.
        int defaultIconResId = -1, defaultColorResId = -1, appIconResId = -1;
        if (appInfo != null) {
            appIconResId = appInfo.icon;
            defaultIconResId = appInfo.icon;
            if (appInfo.metaData != null) {
                defaultIconResId = appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                defaultColorResId = appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_color");
                if (defaultIconResId == 0) defaultIconResId = appInfo.icon;
            }
        }
        builder.setSmallIcon(defaultIconResId);
        // large icon
        Bitmap iconBitmap = null;
        if (androidNotification.hasIcon()) {
            iconBitmap = PushNotifier.downloadBitmap(androidNotification.getIcon());
        }
        // Without a downloaded icon, the app's own launcher icon is decoded and used as the large
        // icon.
        builder.setLargeIcon((iconBitmap != null) ? iconBitmap : BitmapFactory.decodeResource(context.getResources(), appIconResId));
        // color
        try {
            // Color.parseColor throws for an empty or malformed string, so the manifest default
            // color is used instead; if that resource id is unknown, the color is left unset.
            builder.setColor(Color.parseColor(androidNotification.getColor()));
        } catch (Exception e) {
            try {
                builder.setColor(ContextCompat.getColor(context, defaultColorResId));
            } catch (Resources.NotFoundException ee) {
            }
        }

        // The id serves both as the notification id and as the PendingIntent request code, so each
        // notification keeps its own launch intent instead of FLAG_UPDATE_CURRENT overwriting an
        // earlier one's extras.
        int notificationId = generateNotificationId();

        // Must be added before the PendingIntent is created, so that a tap delivers the id
        // handleIntent cancels.
        launchIntent.putExtra("lamech_notification_id", notificationId);

        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        Intent recordActStatusIntent = new Intent(context, BBaseLamechRecordReceiver.class);
        recordActStatusIntent.setAction(BBaseLamechRecordReceiver.ACTION_BBASE_LAMECH_NOTIFICATION_CLEAN);
        recordActStatusIntent.putExtra("lamech_push_analyze_info", JsonUtils.gson.toJson(pushAnalyzeInfo));
        // The delete intent gets its own fresh request code, so it does not collide with any
        // content intent.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, generateNotificationId(), recordActStatusIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deleteIntent);

        // Posting goes through the platform NotificationManager; if it is unavailable, nothing is
        // posted and no status is reported.
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.notify(notificationId, builder.build());
                LamechPush.reportEdStatus(EdStatus.SUCCESS, null, pushAnalyzeInfo);
            } catch (Exception e) {
                LamechPush.reportEdStatus(EdStatus.BLOCK, null, pushAnalyzeInfo);
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationId != -1) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Tries an exact language-country match first, then the language alone, both
     * case-insensitively. For a device locale of en_US, an entry tagged en-US wins over one tagged
     * en; with only en present, that entry is returned. Returns null if nothing matches or the
     * list is empty.
     */
    private static ATData.RecommendAndroidPushSchemaV1.LegacySchema getLocaleSchema(ATData.RecommendAndroidPushSchemaV1 lamechMessage) {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toLowerCase();
        List<ATData.RecommendAndroidPushSchemaV1.LegacySchema> localeSchemaList = lamechMessage.getLocaleDiffList();
        String languageWithCountryCode = language + "-" + country;
        for (ATData.RecommendAndroidPushSchemaV1.LegacySchema legacySchema : localeSchemaList) {
            if (languageWithCountryCode.equalsIgnoreCase(legacySchema.getLanguage())) return legacySchema;
        }
        for (ATData.RecommendAndroidPushSchemaV1.LegacySchema legacySchema : localeSchemaList) {
            if (language.equalsIgnoreCase(legacySchema.getLanguage())) return legacySchema;
        }
        return null;
    }

    /**
     * The first call returns 0 because the list is empty; later calls draw random values from
     * 10000 to 10999 until one is unused, then add it to notifiedIds.
     */
    private static int generateNotificationId() {
        int generateNewId = 0;
        Random random = new Random();
        while (notifiedIds.contains(generateNewId)) {
            generateNewId = random.nextInt(1000) + 10000;
        }
        notifiedIds.add(generateNewId);
        return generateNewId;
    }

    /**
     * SHOW builds a notification for an incoming message; CLICK runs the message's action
     * directly.
     */
    enum HandleType {
        SHOW, CLICK
    }
}
